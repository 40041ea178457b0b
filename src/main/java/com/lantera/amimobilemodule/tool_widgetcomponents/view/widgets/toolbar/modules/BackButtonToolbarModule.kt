/*
 * An image-button module that shows a back icon and reports taps under ACTION_ID. On a tap it can
 * first trigger the hosting activity's back handling, and then it always forwards the tap to the
 * toolbar's listener.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.app.Activity
import android.content.Context
import android.view.View
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar

class BackButtonToolbarModule
    (private val autoBack: Boolean = true)
    : ImageButtonToolbarModule(R.drawable.ic__081_back_solid, ACTION_ID) {

    companion object {
        const val ACTION_ID = "back_button_toolbar_module"
    }

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        return super.createView(context, object: CustomToolbar.ToolbarAction {
            override fun onActionPressed(actionId: String) {
                // The back step runs only when the view's context is itself an Activity. Under a
                // wrapped context the cast yields null and nothing happens, but the tap is still
                // forwarded.
                if (autoBack) {
                    (context as? Activity)?.onBackPressed()
                }

                toolbarListener.onActionPressed(actionId)
            }
        })
    }
}
