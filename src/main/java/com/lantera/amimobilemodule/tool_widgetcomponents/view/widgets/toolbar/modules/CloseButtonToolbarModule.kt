/*
 * An image-button module that shows a close icon (or a chosen drawable) and reports taps under
 * ACTION_ID. When autoBack is set and the view's context is an Activity, a tap either triggers
 * back handling or finishes the activity. The tap is then forwarded to the toolbar's listener.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.modules

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.annotation.DrawableRes
import com.lantera.amimobilemodule.tool_widgetcomponents.R
import com.lantera.amimobilemodule.tool_widgetcomponents.view.widgets.toolbar.CustomToolbar

class CloseButtonToolbarModule
    (private val autoBack: Boolean = true,
     private val onlyBack: Boolean = false,
     @DrawableRes private val imageResId: Int = R.drawable.ic_baseline_close_24)
    : ImageButtonToolbarModule(imageResId, ACTION_ID) {

    companion object {
        const val ACTION_ID = "close_button_toolbar_module"
    }

    override fun createView(context: Context, toolbarListener: CustomToolbar.ToolbarAction): View {
        return super.createView(context, object: CustomToolbar.ToolbarAction {
            override fun onActionPressed(actionId: String) {
                if (autoBack) {
                    (context as? Activity)?.apply {
                        // onlyBack picks the mild path, back handling, which can be intercepted.
                        // Otherwise finish() closes the activity outright.
                        if (onlyBack) {
                            onBackPressed()
                        } else {
                            finish()
                        }
                    }
                }

                toolbarListener.onActionPressed(actionId)
            }
        })
    }
}
