/*
 * Toolbar image-button module that passes the exit drawable and ACTION_ID to
 * ImageButtonToolbarModule.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.custom

import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules.ImageButtonToolbarModule

class ExitButtonToolbarModule : ImageButtonToolbarModule(R.drawable.ic__115_exit_solid, ACTION_ID) {

    companion object {
        /**
         * Public constant, so other code can compare against the same string.
         */
        const val ACTION_ID = "ExitButtonToolbarModule"
    }
}
