/*
 * Puts several modules side by side in one slot. It inflates a container layout and adds each
 * child module's view in argument order, with the same toolbar listener, so every child reports
 * its own action id. Recoloring is passed on to every child.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces.AToolbarModule

class CompositeToolbarModule(private vararg val modules: AToolbarModule) : AToolbarModule() {

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        // The extra spacing, in pixels, added before each child.
        val spaceR = context.resources.getDimensionPixelSize(R.dimen.toolbar_item_space)
        val view = LayoutInflater.from(context).inflate(R.layout.view_toolbar_module_composite, null)

        (view as ViewGroup).apply {
            modules.forEach {
                val childView = it.createView(context, toolbarListener)
                // Spacing is added to every child's left padding, the first one included. For
                // example, with spaceR = 8 and an existing left padding of 4, each child ends up
                // with 12.
                childView.setPadding(childView.paddingLeft + spaceR, childView.paddingTop, childView.paddingRight, childView.paddingBottom)
                addView(childView)
            }
        }

        return view
    }

    override fun updateColor(color: Int) {
        // With no modules passed in, this does nothing.
        modules.forEach { it.updateColor(color) }
    }
}
