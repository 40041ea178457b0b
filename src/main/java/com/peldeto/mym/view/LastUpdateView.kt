package com.peldeto.mym.view

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.peldeto.mym.R
import java.util.Date

/**
 * "Updated at ..." line of the assistance follow-up: the given text with the date and time of the
 * last update, in the device's formats, put in its placeholder, and the refresh icon
 * (R.id.iv_refresh_data) that the follow-up screens look up inside it.
 */
class LastUpdateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val textView = AppCompatTextView(context)

    init {
        orientation = HORIZONTAL
        addView(textView)
        addView(AppCompatImageView(context).apply { id = R.id.iv_refresh_data })
    }

    val text: CharSequence get() = textView.text

    fun refreshData(@StringRes textRes: Int, lastUpdate: Date) {
        val formatted = DateFormat.getDateFormat(context).format(lastUpdate) + " " +
            DateFormat.getTimeFormat(context).format(lastUpdate)
        textView.text = context.getString(textRes, formatted)
    }
}
