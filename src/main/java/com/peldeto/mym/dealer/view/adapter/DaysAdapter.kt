/*
 * Binds a list of DayItem dates to text rows and adds one extra footer row after the last day.
 * Each yyyy-MM-dd string is parsed and shown on two lines: the capitalised abbreviated weekday,
 * then dd/MM. Each row is coloured as normal, unavailable or selected. The selected day is kept as
 * a string and matched case-insensitively. setSelectedDay redraws the old and new rows and returns
 * the new position, and the day layout depends on the device's 24-hour setting.
 */
package com.peldeto.mym.dealer.view.adapter

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.base.utils.UIUtils
import com.peldeto.mym.R
import com.peldeto.mym.dealer.R as dealerR
import com.peldeto.mym.dealer.domain.entities.DayItem
import com.peldeto.mym.utilities.WordUtils
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DaysAdapter(private val context: Context,
                  private var days: MutableList<DayItem>) :
    RecyclerView.Adapter<DaysAdapter.TextViewHolder>(), KoinComponent {

    private var selectedDay: String? = null
    /**
     * Lazy Koin injection; it is resolved at the first access, in the colour initialisers below.
     */
    private val uiUtils  : UIUtils by inject()

    private val dayFormat = SimpleDateFormat("dd/MM", Locale.getDefault())

    private val colorTextNormal = uiUtils.getTextColorFromStyle(R.style.DealerAppointment_Agenda_TextDay)
    private val colorTextEmpty = ContextCompat.getColor(context, R.color.colorDealerAgendaSlotNormal)
    private val colorTextSelected = ContextCompat.getColor(context, R.color.colorDealerAgendaDaySelected)

    /**
     * Read once at construction; it picks between the 24-hour and AM/PM day layouts.
     */
    private val is24HourFormat = DateFormat.is24HourFormat(context)

    class TextViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView? = itemView.findViewById(com.peldeto.mym.dealer.R.id.text)
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is the footer, which uses the constant named ITEM_TYPE_HEADER.
        return if (!isFooter(position)) ITEM_TYPE_DAY else ITEM_TYPE_HEADER
    }

    override fun getItemCount(): Int {
        // Adds one for the footer, so an empty list still reports one item.
        return days.size + 1
    }

    private fun isFooter(position: Int): Boolean {
        return position == itemCount - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextViewHolder {
        // The footer holder also looks up R.id.text; textView is nullable, so a footer layout
        // without it still binds.
        if (viewType == ITEM_TYPE_HEADER) {
            val inflater = LayoutInflater.from(parent.context)
            val layoutView = inflater.inflate(dealerR.layout.item_dealer_agenda_footer_refacto, parent, false)
            return TextViewHolder(layoutView)
        }
        return if (is24HourFormat) {
            val inflater = LayoutInflater.from(parent.context)
            val layoutView = inflater.inflate(dealerR.layout.item_dealer_agenda_day_refacto, parent, false)
            TextViewHolder(layoutView)
        } else {
            val inflater = LayoutInflater.from(parent.context)
            val layoutView = inflater.inflate(dealerR.layout.item_dealer_agenda_day_am_pm_refacto, parent, false)
            TextViewHolder(layoutView)
        }
    }

    override fun onBindViewHolder(holder: TextViewHolder, position: Int) {
        if (isFooter(position)) {
            return
        }
        val dayItem = days[position]
        // An empty day string gives a blank cell, and no colour is set for it.
        if (dayItem.day.isEmpty()) {
            holder.textView?.text = ""
        } else {
            // Parsed with an English locale so the fixed numeric pattern reads the same on any
            // device.
            val fullDayFormat = SimpleDateFormat(DAY_FORMAT, Locale.ENGLISH)
            val date = fullDayFormat.parse(dayItem.day)
            if (date != null) {
                holder.textView?.text = """
                    ${WordUtils.capitalize(DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_WEEKDAY or
                        DateUtils.FORMAT_NO_YEAR or
                        DateUtils.FORMAT_ABBREV_WEEKDAY or
                        DateUtils.FORMAT_NUMERIC_DATE))}
                    ${dayFormat.format(date)}
                    """.trimIndent()
            }

            // Precedence is selected, then unavailable, then normal: a selected day that is not
            // available still shows the selected colour.
            var color: Int = colorTextNormal
            if (dayItem.isNotAvailable) {
                color = colorTextEmpty
            }
            if (selectedDay != null && dayItem.day.equals(selectedDay!!, ignoreCase = true)) {
                color = colorTextSelected
            }
            holder.textView?.setTextColor(color)
        }
    }

    /**
     * The old row's position is found before the field changes, so the old row redraws without the
     * highlight. The new row then redraws highlighted. Returns the new index, or -1 when the new
     * day is null or not in the list.
     */
    fun setSelectedDay(newSelectedDay: String?): Int {
        if (selectedDay != null) {
            val position = getPosition(selectedDay!!)
            selectedDay = newSelectedDay
            notifyItemChanged(position)
        }
        selectedDay = newSelectedDay
        if (newSelectedDay != null) {
            val position = getPosition(newSelectedDay)
            notifyItemChanged(position)
            return position
        }
        return -1
    }

    /**
     * Linear, case-insensitive search that returns the first match or -1.
     */
    private fun getPosition(day: String): Int {
        for (i in days.indices) {
            if (day.equals(days[i].day, ignoreCase = true)) {
                return i
            }
        }
        return -1
    }

    fun clear() {
        // Clears the selection while the old positions are still valid. The full refresh
        // afterwards leaves only the footer row.
        setSelectedDay(null)
        days.clear()
        notifyDataSetChanged()
    }

    companion object {
        private const val DAY_FORMAT = "yyyy-MM-dd"
        private const val ITEM_TYPE_HEADER = 0
        private const val ITEM_TYPE_DAY = 1
    }
}
