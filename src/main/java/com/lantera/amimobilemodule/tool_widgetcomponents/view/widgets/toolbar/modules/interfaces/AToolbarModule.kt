/*
 * Base type for toolbar modules: a subclass builds its view from a context and a
 * CustomToolbar.ToolbarAction, recolors it in updateColor, and may override the two container
 * hooks, which do nothing by default.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.interfaces

import android.content.Context
import android.view.View

import com.lantera.amimobilemodule.tool_widgetcomponents.databinding.ViewCustomToolbarBinding
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar

abstract class AToolbarModule {

    //Container Action
    open fun applyContainerChanges(containerBinding: ViewCustomToolbarBinding){return}
    open fun removeContainerChanges(containerBinding: ViewCustomToolbarBinding){return}

    abstract fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View

    abstract fun updateColor(color: Int)

}
