/*
 * Builds, shows and returns a MaterialDialog for an error message, with an optional title, a
 * positive button and an optional negative button. Each button dismisses the dialog and then
 * reports which button was pressed through buttonCallback, using the tag constants below. An
 * optional dismissCallback is attached as the dialog's dismiss listener. The returned Dialog is
 * already on screen.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog

import android.app.Dialog
import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNotNull

object DialogUiManager {

    /**
     * Shows an error dialog. The button callback receives the tag of the clicked button.
     */
    fun showErrorDialog(
        context: Context,
        message: String,
        title: String? = null,
        closable: Boolean = true,
        buttonLabel: String = context.getString(android.R.string.ok),
        negativeButtonLabel: String? = null,
        dismissCallback: (() -> Unit)? = null,
        buttonCallback: ((dismissTag: String) -> Unit)? = null
    ): Dialog {
        return MaterialDialog(context).apply {
            title?.let { title(text = it) }
            cancelable(closable)
            message(text = message)
            // Any dismissal, including one from a button, also fires the dismissCallback if one
            // was given.
            positiveButton(text = buttonLabel) {
                dismiss()
                buttonCallback?.invoke(POSITIVE_BUTTON_TAG)
            }
            dismissCallback.ifNotNull { onDismiss { dismissCallback!!() } }
            // A null or empty label means the dialog gets no negative button at all.
            if (!negativeButtonLabel.isNullOrEmpty()) {
                negativeButton(text = negativeButtonLabel) {
                    dismiss()
                    buttonCallback?.invoke(NEGATIVE_BUTTON_TAG)
                }
            }
            show()
        }
    }

    /**
     * These tags are the only values passed to buttonCallback.
     */
    const val POSITIVE_BUTTON_TAG = "positive_button"
    const val NEGATIVE_BUTTON_TAG = "negative_button"
}
