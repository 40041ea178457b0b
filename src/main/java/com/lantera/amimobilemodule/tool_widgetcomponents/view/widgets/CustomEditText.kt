/*
 * Makes an edit field that passes its attributes, attach and detach events, and text and hint keys
 * to an EditTextKeyHelper, keeping no state of its own beyond that helper.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper.EditTextKeyHelper
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.helper.IEditTextKeyComponent

class CustomEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr), IEditTextKeyComponent {

    /**
     * Created lazily on first use in init, so every override below works with the same single
     * helper instance.
     */
    private val textKeyHelper: EditTextKeyHelper by lazy { EditTextKeyHelper(this) }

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

    /**
     * Hint keys use their own helper call, apart from text keys.
     */
    override fun setTextHintKey(textKey: String?) {
        textKeyHelper.setTextHintKey(textKey)
    }
}
