package com.peldeto.mym.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A status line of the assistance follow-up (the request's state, the estimated arrival time). */
class StatusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    fun refreshData(status: CharSequence?) {
        text = status ?: ""
    }
}
