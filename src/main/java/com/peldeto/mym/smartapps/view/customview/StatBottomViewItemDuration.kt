/*
 * Fills a three-slot days/hours/minutes readout inside a supplied groupView from a DurationData,
 * with one constructor for each set of layout ids. Each constructor first binds the six text
 * views, because setColor, reset and setDurationData all read those lateinit fields and would
 * throw if called earlier. setDurationData calls reset to restore visible slots holding 0 with
 * short unit labels. Then, when data is available, it writes the values, shifting them left into
 * the first slots when the larger units are "NA". hide acts on groupView, not on this ViewGroup.
 */
package com.peldeto.mym.smartapps.view.customview

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.base.utils.UIUtils
import com.peldeto.mym.smartapps.R
import com.peldeto.mym.smartapps.domain.entities.DurationData

class StatBottomViewItemDuration : ViewGroup {

    private lateinit var hours: TextView

    private lateinit var days: TextView

    private lateinit var minutes: TextView

    private lateinit var daysLabel: TextView

    private lateinit var hoursLabel: TextView

    private lateinit var minLabel: TextView

    private lateinit var root : View

    private lateinit var uiUtils : UIUtils


    /**
     * Colours only the three value views, so the labels keep their layout colour; drawable is a
     * resource id for the circle image.
     */
    constructor(context: Context, groupView: View, color: Int, drawable: Int, titleValue: String,  durationData: DurationData, uiUtils : UIUtils) : super(context) {
        root = groupView
        hours = groupView.findViewById(R.id.stat_bottom_duree_hours_tv)
        days = groupView.findViewById(R.id.stat_bottom_duree_days_tv)
        minutes = groupView.findViewById(R.id.stat_bottom_duree_mins_tv)
        daysLabel = groupView.findViewById(R.id.stat_bottom_duree_days_label_tv)
        hoursLabel = groupView.findViewById(R.id.stat_bottom_duree_hours_label_tv)
        minLabel = groupView.findViewById(R.id.stat_bottom_duree_mins_label_tv)
        setColor(color)
        root.findViewById<ImageView>(R.id.stat_bottom_duree_circle_view).setImageDrawable(ContextCompat.getDrawable(context, drawable))
        groupView.findViewById<TextView>(R.id.stat_bottom_duree_value_tv).text = titleValue
        setDurationData(durationData)
        this.uiUtils = uiUtils

    }

    /**
     * Uses the short hours/days/mins ids. A colorLabel of 0 (the default) leaves the labels
     * unchanged.
     */
    constructor(context: Context, groupView: View, durationData: DurationData, uiUtils : UIUtils, colorLabel : Int = 0) : super(context) {
        root = groupView
        hours = groupView.findViewById(R.id.hours)
        days = groupView.findViewById(R.id.days)
        minutes = groupView.findViewById(R.id.mins)
        daysLabel = groupView.findViewById(R.id.daysLabel)
        hoursLabel = groupView.findViewById(R.id.hoursLabel)
        minLabel = groupView.findViewById(R.id.minsLabel)
        this.uiUtils = uiUtils
        if(colorLabel != 0) {
            daysLabel.setTextColor(colorLabel)
            hoursLabel.setTextColor(colorLabel)
            minLabel.setTextColor(colorLabel)
        }
        setDurationData(durationData)
    }


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {                }

    /**
     * GONE also frees the space groupView took in its parent.
     */
    fun hide() {
        root.visibility = View.GONE
    }

    private fun setColor(color: Int) {
        hours.setTextColor(color)
        days.setTextColor(color)
        minutes.setTextColor(color)
    }

    /**
     * When isAvailable is false nothing is written, so the reset values of 0 with short labels
     * stay shown.
     */
    private fun  setDurationData(durationData: DurationData) {
        reset()
        if(durationData!!.isAvailable) {
            // Only days is tested first. With days "NA", hours "2" and mins "15", the days slot
            // shows 2 with the hours label, the hours slot shows 15 with the minutes label, and
            // the minutes slot is hidden.
            if(durationData!!.days=="NA") {
                minutes.visibility = View.GONE
                minLabel.visibility = View.GONE

                // When hours is also "NA", only the minutes value remains, shown in the days slot
                // with its label.
                if(durationData!!.hours=="NA") {
                    hours.visibility = View.GONE
                    hoursLabel.visibility = View.GONE

                    days.text = durationData!!.mins
                    daysLabel.text = durationData!!.minsLabel
                }
                else{
                    days.text = durationData!!.hours
                    daysLabel.text = durationData!!.hoursLabel

                    hours.text = durationData!!.mins
                    hoursLabel.text = durationData!!.minsLabel
                }

            }
            else{
                // All three values go to their own slots unchanged, whatever text they hold.
                days.text = durationData!!.days
                daysLabel.text = durationData.daysLabel

                hours.text = durationData!!.hours
                hoursLabel.text = durationData.hoursLabel

                minutes.text = durationData!!.mins
                minLabel.text = durationData.minsLabel
            }
        }
    }

    /**
     * Restores every slot before filling, so a slot hidden by the "NA" branches comes back; its 0
     * values are what an unavailable duration displays.
     */
    private fun reset() {
        days.visibility = View.VISIBLE
        daysLabel.visibility = View.VISIBLE
        days.text = "0"
        daysLabel.text = context.getString(com.peldeto.mym.R.string.Common_Time_Day_Short)

        hours.visibility = View.VISIBLE
        hoursLabel.visibility = View.VISIBLE
        hours.text = "0"
        hoursLabel.text = context.getString(com.peldeto.mym.R.string.Common_Time_Hour_Short)

        minutes.visibility = View.VISIBLE
        minLabel.visibility = View.VISIBLE
        minutes.text = "0"
        minLabel.text = context.getString(com.peldeto.mym.R.string.Common_Time_Minute_Short)
    }
}
