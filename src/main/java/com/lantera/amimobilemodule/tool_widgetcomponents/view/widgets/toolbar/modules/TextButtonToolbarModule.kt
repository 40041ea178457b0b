/*
 * A module that shows a clickable text label and reports the given actionId on tap. A nonzero
 * fixedColor sets the text color once and blocks later recoloring. With 0, the label takes
 * whatever color updateColor passes in.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces.AToolbarModule

open class TextButtonToolbarModule
    (private val labelString: String,
     private val actionId: String,
     @ColorInt private val fixedColor: Int = 0)
    : AToolbarModule() {

    private lateinit var labelView: TextView

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.view_toolbar_module_text_button, null).apply {
                // Requires the root of the inflated layout to be a TextView, or the cast throws.
                labelView = this as TextView

                if (fixedColor != 0) {
                    labelView.setTextColor(fixedColor)
                }

                labelView.text = labelString
                labelView.setOnClickListener { toolbarListener.onActionPressed(actionId) }
            }
    }

    override fun updateColor(color: Int) {
        if (fixedColor == 0) {
            // labelView is lateinit, so calling this before createView throws unless a fixed color
            // skips the call.
            labelView.setTextColor(color)
        }
    }
}
