/*
 * Fills an already inflated duration block with a day, hour and minute breakdown taken from a
 * DurationData. The class extends ViewGroup only as a holder: it adds no children and lays nothing
 * out. Each constructor binds the text views of the passed groupView, applies any colours, then
 * calls setDurationData, which runs reset before writing values. The two constructors look up
 * different view ids, so each expects its own layout.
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

class StatButtomViewItemDuration : ViewGroup {
    /**
     * The passed groupView itself; hide sets this view to GONE, not this ViewGroup.
     */
    private lateinit var root: View
    private lateinit var hours: TextView
    private lateinit var days: TextView
    private lateinit var minutes: TextView
    private lateinit var daysLabel: TextView
    private lateinit var hoursLabel: TextView
    private lateinit var minLabel: TextView
    private lateinit var uiUtils: UIUtils

    /**
     * Used for the block with an icon and title: the value texts take color, the icon comes from
     * the drawable resource id, and titleValue is set as given, even when null.
     */
    constructor(
        context: Context, groupView: View, color: Int,
        drawable: Int, titleValue: String?, durationData: DurationData, uiUtils: UIUtils
    ) : super(context) {

        root = groupView
        hours = groupView.findViewById(R.id.stat_bottom_duree_hours_tv)
        days = groupView.findViewById(R.id.stat_bottom_duree_days_tv)
        minutes = groupView.findViewById(R.id.stat_bottom_duree_mins_tv)
        daysLabel = groupView.findViewById(R.id.stat_bottom_duree_days_label_tv)
        hoursLabel = groupView.findViewById(R.id.stat_bottom_duree_hours_label_tv)
        minLabel = groupView.findViewById(R.id.stat_bottom_duree_mins_label_tv)
        // Only the three value views are recoloured here; the unit labels keep their layout
        // colour.
        setColor(color)
        val imageviewIcon =
            root.findViewById<View>(R.id.stat_bottom_duree_circle_view) as ImageView
        imageviewIcon.setImageDrawable(ContextCompat.getDrawable(context, drawable))
        val titleTv = groupView.findViewById<View>(R.id.stat_bottom_duree_value_tv) as TextView
        titleTv.text = titleValue

        setDurationData(durationData)
        this.uiUtils = uiUtils

    }

    /**
     * Used for the plain layout; a colorLabel of 0 means no colour, so the labels keep their
     * layout colour, and the value views are not recoloured by this constructor.
     */
    constructor(
        context: Context,
        groupView: View,
        durationData: DurationData,
        uiUtils: UIUtils,
        colorLabel: Int = 0
    ) : super(
        context
    ) {
        root = groupView
        hours = groupView.findViewById(R.id.hours)
        days = groupView.findViewById(R.id.days)
        minutes = groupView.findViewById(R.id.mins)
        daysLabel = groupView.findViewById(R.id.daysLabel)
        hoursLabel = groupView.findViewById(R.id.hoursLabel)
        minLabel = groupView.findViewById(R.id.minsLabel)
        this.uiUtils = uiUtils
        if (colorLabel != 0) {
            daysLabel.setTextColor(colorLabel)
            hoursLabel.setTextColor(colorLabel)
            minLabel.setTextColor(colorLabel)
        }
        setDurationData(durationData)
    }


    fun hide() {
        root.visibility = View.GONE
    }

    private fun setColor(color: Int) {
        hours.setTextColor(color)
        days.setTextColor(color)
        minutes.setTextColor(color)
    }

    /**
     * Slots are filled left to right as days, hours, minutes; when isAvailable is false nothing is
     * written, so the reset defaults remain: three zeros with the short day, hour and minute
     * labels.
     */
    private fun setDurationData(durationData: DurationData) {
        reset()
        if (durationData.isAvailable) {
            // When leading units are unavailable, remaining values shift into the first slots
            if (durationData.days == "NA") {
                minutes.visibility = View.GONE
                minLabel.visibility = View.GONE
                if (durationData.hours == "NA") {
                    hours.visibility = View.GONE
                    hoursLabel.visibility = View.GONE
                    // With both days and hours "NA", only the first slot stays, showing the
                    // minutes value and its label.
                    days.text = durationData.mins
                    daysLabel.text = durationData.minsLabel
                } else {
                    // Example: days "NA", hours "2", mins "30" puts "2" with the hours label in
                    // the first slot and "30" with the minutes label in the second, and the third
                    // slot stays hidden.
                    days.text = durationData.hours
                    daysLabel.text = durationData.hoursLabel
                    hours.text = durationData.mins
                    hoursLabel.text = durationData.minsLabel

                }
            } else {
                // Hours is only tested for "NA" when days is "NA"; when days is known, all three
                // values and labels are copied as given.
                days.text = durationData.days
                daysLabel.text = durationData.daysLabel
                hours.text = durationData.hours
                hoursLabel.text = durationData.hoursLabel
                minutes.text = durationData.mins
                minLabel.text = durationData.minsLabel
            }
        }

    }

    /**
     * Makes every slot visible again with "0" and its short unit label, undoing any GONE set
     * earlier, so setDurationData always starts from the same state.
     */
    private fun reset() {
        days.visibility = View.VISIBLE
        daysLabel.visibility = View.VISIBLE
        days.text = "0"
        daysLabel.text =context.getString(com.peldeto.mym.R.string.Common_Time_Day_Short)

        hours.visibility = View.VISIBLE
        hoursLabel.visibility = View.VISIBLE
        hours.text = "0"
        hoursLabel.text = context.getString(com.peldeto.mym.R.string.Common_Time_Hour_Short)

        minutes.visibility = View.VISIBLE
        minLabel.visibility = View.VISIBLE
        minutes.text = "0"
        minLabel.text = context.getString(com.peldeto.mym.R.string.Common_Time_Minute_Short)


    }

    /**
     * Required because ViewGroup.onLayout is abstract; left empty since this group has no children
     * to place.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {

    }
}
