/*
 * Shows each "HH:mm" item of the array as a time in the device's own clock format. A new view gets
 * the 24-hour or AM/PM layout, and the item is parsed and reformatted with DateUtils; an item that
 * fails to parse shows empty text.
 */
package com.peldeto.mym.dealer.view.adapter

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.peldeto.mym.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class HoursFilterAdapter(
    context: Context,
    private val layoutResource: Int,
    hoursFilterArray: Array<String>
) : ArrayAdapter<String>(context, layoutResource, hoursFilterArray)  {
    private val DATE_FORMAT = "HH:mm"

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var view = convertView

        if (view == null) {
            // The layout is picked only when inflating, so a recycled view keeps the layout it was
            // first given.
            val layoutId = if(DateFormat.is24HourFormat(context)) layoutResource else R.layout.item_dealer_agenda_filter_hour_am_pm
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(layoutId, parent, false)
        }

        //parse the "HH:mm" hour string of the item
        try {
            // For example, "14:30" parses to 14:30 on the epoch day and is then shown as "14:30"
            // or "2:30 PM", depending on the phone's setting.
            val hour = (SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse((getItem(position))!!))

            //Format the hour according to the phone's time settings
            val text = DateUtils.formatDateTime(
                context,
                hour.time,
                DateUtils.FORMAT_SHOW_TIME
            )
            (view as TextView).text = text
        } catch (e: ParseException) {
            (view as TextView).text = ""
        }

        return view!!
    }
}
