/*
 * Makes an open text view that gives its attributes, attach and detach events and text keys to a
 * TextKeyHelper, and subclasses such as TimeView inherit this wiring.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper.ITextKeyComponent
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper.TextKeyHelper

open class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), ITextKeyComponent {

    /**
     * First touched by the init below, so it is built while this class is constructed, before any
     * subclass init block runs.
     */
    private val textKeyHelper: TextKeyHelper by lazy { TextKeyHelper(this) }

    init {
        textKeyHelper.onCreate(attrs)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        textKeyHelper.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        textKeyHelper.onDetachedFromWindow()
    }

    override fun setTextKey(textKey: String?) {
        textKeyHelper.setTextKey(textKey)
    }
}
