/*
 * A module that shows static, non-clickable text styled by a theme resource. It ignores the
 * toolbar listener. It keeps the created view so that updateColor can recolor it, and does nothing
 * if no view exists yet.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.content.Context
import android.graphics.text.LineBreaker
import android.view.ContextThemeWrapper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces.AToolbarModule

class TextToolbarModule(private val text: String, private val style: Int) : AToolbarModule() {

    private var textView: AppCompatTextView? = null

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        // The style is applied as a theme overlay through the wrapper, not as a view style
        // attribute.
        return AppCompatTextView(ContextThemeWrapper(context, style)).apply {
            breakStrategy = LineBreaker.BREAK_STRATEGY_SIMPLE
            this.text = this@TextToolbarModule.text
            this@TextToolbarModule.textView = this
        }
    }

    override fun updateColor(color: Int) {
        // Before createView the field is null, so this call is a no-op.
        textView?.setTextColor(color)
    }
}
