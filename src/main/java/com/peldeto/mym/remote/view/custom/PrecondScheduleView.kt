/*
 * A ConstraintLayout row that shows one preconditioning schedule: its time, an AM/PM marker, the
 * weekdays it repeats on and an on/off switch, plus an edit layout with a delete target. bind runs
 * in a fixed order: listeners, switch state and tint, view mode, then text. The viewState field is
 * shared between the mode methods and the row's click handler, which reports only while the row is
 * in edit mode. The caller's listener receives 0 or 1 from the switch, 6 from the trash background
 * and 2 from a row click.
 */
package com.peldeto.mym.remote.view.custom

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.base.utils.get12HoursFormat
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.view.model.PrecondScheduleModel
import com.peldeto.mym.remote.view.model.ViewState
import java.util.Calendar
import java.util.Locale

class PrecondScheduleView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the last mode applied; a bind with a state that setStateMode does not handle leaves
     * the previous value in place.
     */
    private var viewState: ViewState = ViewState.MODE_NO_SCHEDULE

    private lateinit var tvTime: TextView
    private lateinit var tvOccurrences: TextView
    private lateinit var switchState: SwitchCompat
    private lateinit var ivDelete: ImageView
    private lateinit var tvEditLabel: TextView
    private lateinit var trashBackground: View
    private lateinit var tvFormat: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.precond_schedule_item, this, true)
        val child = (view as ViewGroup).getChildAt(0)
        layoutParams = child.layoutParams
        tvTime = findViewById(R.RemoteIds.tv_time)
        tvOccurrences = findViewById(R.RemoteIds.tv_schedule_occurrence)
        switchState = findViewById(R.RemoteIds.switch_schedule_state)
        ivDelete = findViewById(R.RemoteIds.iv_delete)
        tvEditLabel = findViewById(R.RemoteIds.tv_label_edit)
        trashBackground = findViewById(R.RemoteIds.trash_background)
        tvFormat = findViewById(R.RemoteIds.tv_format)
    }

    /**
     * Listeners go first because setOnClickListener makes views clickable, and the mode methods
     * must set switch clickability after it. MODE_DISABLED retints the switch as disabled even
     * when the schedule is enabled.
     */
    fun bind(schedule: PrecondScheduleModel, listener: (Int) -> Unit) {
        bindListeners(listener)
        switchState.isChecked = schedule.isEnabled
        enableView(schedule.isEnabled)
        setStateMode(schedule.viewState)
        setTextFields(schedule)
    }

    private fun setTextFields(schedule: PrecondScheduleModel) {
        //Set the schedule time
        val hour = schedule.hour
        val minutes = schedule.minutes
        // Formatted with the first configured locale; hour 7 and minutes 5 give "07:05".
        val displayedHour =
            java.lang.String.format(
                resources.configuration.locales[0], "%02d:%02d", hour, minutes
            )
        if (DateFormat.is24HourFormat(context)) {
            tvTime.text = displayedHour
            tvFormat.visibility = View.INVISIBLE
        } else {
            // Only the part before the first space is displayed; the marker is taken from
            // schedule.hour instead.
            val formatHour = get12HoursFormat(displayedHour)
            val splitHour = formatHour.split(" ")
            tvTime.text = splitHour[0]
            tvFormat.visibility = View.VISIBLE
            // Hours 0 to 11 show AM; 12 and above show PM.
            if (schedule.hour < 12) {
                tvFormat.text = "AM"
            } else {
                tvFormat.text = "PM"
            }
        }
        //Set the occurrences
        tvOccurrences.text = getDisplayableOccurrences(schedule.occurrences)
    }

    /**
     * MODE_CONFIRM reuses the edit layout, and any other state changes nothing.
     */
    private fun setStateMode(viewState: ViewState) {
        when (viewState) {
            ViewState.MODE_NORMAL -> normalMode()
            ViewState.MODE_EDIT -> editMode()
            ViewState.MODE_CONFIRM -> editMode()
            ViewState.MODE_DISABLED -> unusableMode()

            else -> {
            }
        }
    }

    /**
     * Starts from the normal layout, then overrides what normalMode set: the mode, the tint and
     * the switch's clickability.
     */
    private fun unusableMode() {
        normalMode()
        this.viewState = ViewState.MODE_DISABLED
        enableView(false)
        switchState.isClickable = false
    }

    /**
     * GONE removes the edit label, delete icon and trash background from the layout, so the trash
     * target takes no clicks here.
     */
    private fun normalMode() {
        this.viewState = ViewState.MODE_NORMAL
        tvEditLabel.visibility = View.GONE
        switchState.visibility = View.VISIBLE
        ivDelete.visibility = View.GONE
        trashBackground.visibility = View.GONE
        switchState.isClickable = true
    }


    private fun bindListeners(listener: (Int) -> Unit) {
        // The click is delivered after the switch has toggled, so isChecked is the new state:
        // turned on reports 0, turned off reports 1.
        switchState.setOnClickListener { view ->
            if ((view as SwitchCompat).isChecked) {
                listener(0)
            } else {
                listener(1)
            }
        }

        // Only reachable while the trash background is visible, which is in edit mode.
        trashBackground.setOnClickListener { listener(6) }

        // editMode also runs for MODE_CONFIRM and records MODE_EDIT, so rows in that state report
        // 2 as well; rows in other modes ignore the click.
        setOnClickListener {
            if (viewState == ViewState.MODE_EDIT) {
                listener(2)
            }
        }
    }

    /**
     * Changes only the switch colours, leaving its checked state and clickability alone.
     */
    private fun enableView(enable: Boolean) {
        val idThumb =
            if (enable) com.peldeto.mym.R.color.switch_thumb_enabled_lev else com.peldeto.mym.R.color.switch_thumb_disabled_lev
        val idTrack =
            if (enable) com.peldeto.mym.R.color.switch_track_enabled_lev else com.peldeto.mym.R.color.switch_track_disabled_lev

        setColor(switchState.thumbDrawable, idThumb)
        setColor(switchState.trackDrawable, idTrack)
    }

    /**
     * Entries are java.util.Calendar DAY_OF_WEEK values, shown in list order with a trailing space
     * each; in an English locale [2, 4] gives "Mon Wed ". An empty list returns "".
     */
    private fun getDisplayableOccurrences(occurrences: List<Int>): String {
        val builder = StringBuilder("")

        if (occurrences.isEmpty()) return builder.toString()

        val calendar = Calendar.getInstance()
        for (dayOfTheWeek in occurrences) {
            // Setting the weekday on today's calendar is only used to read that day's name.
            calendar[Calendar.DAY_OF_WEEK] = dayOfTheWeek
            var displayedName = calendar.getDisplayName(
                Calendar.DAY_OF_WEEK,
                Calendar.SHORT,
                resources.configuration.locales[0]
            )
            //Try to capitalize the first letter
            displayedName?.let {
                if (it.isNotEmpty()) {
                    // Only the first character is uppercased, with Locale.ROOT, and the rest is
                    // kept as the locale returns it.
                    displayedName = it[0].toString().uppercase(Locale.ROOT) + it.substring(1)
                }
            }
            builder.append("$displayedName ")
        }
        return builder.toString()
    }

    /**
     * SRC_IN replaces the drawable's colours with the solid colour while keeping its alpha shape.
     */
    private fun setColor(drawable: Drawable, idColor: Int) {
        drawable.setColorFilter(
            ContextCompat.getColor(
                context, idColor
            ), PorterDuff.Mode.SRC_IN
        )
    }

    /**
     * Records MODE_EDIT even when called for MODE_CONFIRM, so the row click handler treats both
     * the same way.
     */
    private fun editMode() {
        viewState = ViewState.MODE_EDIT
        tvEditLabel.visibility = View.VISIBLE
        switchState.visibility = View.GONE
        ivDelete.visibility = View.VISIBLE
        trashBackground.visibility = View.VISIBLE
        switchState.isClickable = true
    }

}
