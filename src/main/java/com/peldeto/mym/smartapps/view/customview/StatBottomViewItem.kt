/*
 * Writes a circle drawable, a title, a coloured value and a unit into an already inflated
 * groupView. The ViewGroup itself never adds groupView as a child, so it has no layout of its own.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.peldeto.mym.smartapps.R

class StatBottomViewItem : ViewGroup {

    /**
     * circleDrawable is a drawable resource id, resolved through ContextCompat.
     */
    constructor(context: Context, groupView: View, circleDrawable: Int, title: String, value: String, valueColor: Int, unit: String) : super(context) {
        groupView.findViewById<ImageView>(R.id.stat_bottom_view_circle).background = ContextCompat.getDrawable(context, circleDrawable)
        groupView.findViewById<TextView>(R.id.stat_bottom_view_value_tv).text = title
        groupView.findViewById<TextView>(R.id.stat_bottom_view_moyenne_value_tv).text = value
        groupView.findViewById<TextView>(R.id.stat_bottom_view_moyenne_value_tv).setTextColor(valueColor)
        groupView.findViewById<TextView>(R.id.stat_bottom_view_unit_tv).text = unit
    }

    /**
     * Left empty since this group has no children to position.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {                }

}
