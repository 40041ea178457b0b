package com.peldeto.mym.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import java.util.Date

/**
 * "Updated at ..." line of the assistance follow-up: the given text with the date and time of the
 * last update, in the device's formats, put in its placeholder.
 */
class LastUpdateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun refreshData(@StringRes textRes: Int, lastUpdate: Date) {
        val formatted = DateFormat.getDateFormat(context).format(lastUpdate) + " " +
            DateFormat.getTimeFormat(context).format(lastUpdate)
        text = context.getString(textRes, formatted)
    }
}
