/*
 * Makes a button that hands its attributes, attach and detach events and text-key changes to a
 * TextKeyHelper, and dims itself while disabled.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper.ITextKeyComponent
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper.TextKeyHelper

class CustomButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr), ITextKeyComponent {

    /**
     * The init block below touches it first, so it is built during construction and shared by
     * every later callback.
     */
    private val textKeyHelper by lazy { TextKeyHelper(this) }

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

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha is set on every call, so re-enabling restores full opacity: true gives 1.0 and
        // false gives 0.5.
        this.alpha = if (enabled) 1.0f else 0.5f
    }

}
