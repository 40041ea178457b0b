/*
 * Supplies the MPAndroidChart popup drawn over a highlighted entry. On each highlight,
 * refreshContent compares the entry's x index with the given min and max indexes to pick a
 * background. It then sets the text colour and writes the formatted value. The x and y offsets
 * anchor the popup so it sits centred above the point.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.graphics.Color
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.base.domain.entities.StatTypeData
import com.base.utils.UIUtils
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.peldeto.mym.smartapps.R

import java.text.Format

class GraphMarker(context: Context,
                  layoutResource: Int,
                  private val typeData: StatTypeData,
                  private val valueFormatter: Format?,
                  private val unit:String,
                  private val indexMin : Int,
                  private val indexMax : Int,
                  private val uiUtils: UIUtils,
                  private val isDs : Boolean = false):MarkerView(context, layoutResource) {
    override fun refreshContent(entry: Entry, highlight: Highlight) {
            // White is reapplied on each refresh because the one marker view is reused, and an
            // earlier isDs pass may have left another colour.
            findViewById<TextView>(R.id.graph_marker_value_tv).setTextColor(Color.WHITE)
            // When min and max share one index, say both 4, that entry gets the normal background
            // rather than the max or min one.
            if(entry.xIndex==indexMax&&indexMax==indexMin) {
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(com.peldeto.mym.R.drawable.ic_graph_marker_background_normal, null)
            }
            else if (entry.xIndex==indexMax){
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(com.peldeto.mym.R.drawable.ic_graph_marker_background_max, null)
            } else if (entry.xIndex==indexMin) {
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(com.peldeto.mym.R.drawable.ic_graph_marker_background_min, null)
            } else {
                findViewById<ConstraintLayout>(R.id.graph_marker_layout).background = context.resources.getDrawable(com.peldeto.mym.R.drawable.ic_graph_marker_background_normal, null)
                // The isDs colour only reaches entries that are neither the min nor the max.
                if(isDs)
                    findViewById<TextView>(R.id.graph_marker_value_tv).setTextColor(context.resources.getColor(com.peldeto.mym.R.color.normalTextColorEtiquette, null))
            }
        // Duration values get no unit suffix. Other types get the unit appended, upper-cased when
        // allowed. Only duration results have a formatter; without one the text stays as it was.
        if (valueFormatter == null) return
        if (StatTypeData.DURATION != typeData) {
            findViewById<TextView>(R.id.graph_marker_value_tv).text = valueFormatter.format(entry.`val`) + uiUtils.toUpperCaseIfAllowAllCaps(unit)
        } else {
            findViewById<TextView>(R.id.graph_marker_value_tv).text = valueFormatter.format(entry.`val`)
        }
    }

    /**
     * Shifting left by half the width centres the popup on the point: a 120 px wide marker starts
     * 60 px left of it.
     */
    override fun getXOffset(xpos: Float): Int {
        return -(width / 2)
    }

    /**
     * Moving up by the full height puts the popup's bottom edge on the point.
     */
    override fun getYOffset(ypos: Float): Int {
        return -height
    }
}
