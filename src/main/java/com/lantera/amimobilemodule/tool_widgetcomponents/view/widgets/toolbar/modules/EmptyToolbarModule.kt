/*
 * A placeholder module that fills a slot with a fixed empty layout. It reports no taps and ignores
 * recoloring.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces.AToolbarModule

class EmptyToolbarModule : AToolbarModule() {

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        return LayoutInflater.from(context).inflate(R.layout.view_toolbar_module_empty, null)
    }

    /**
     * The empty layout has nothing to tint.
     */
    override fun updateColor(color: Int) {
        //ignore
    }
}
