/*
 * Builds a non-cancelable alert dialog that shows the DimboMaintenanceMessage_Desc string as two
 * paragraphs, with a dismiss button and a close icon that both only dismiss it. onCreateDialog
 * records an open-screen event, inflates the layout, wires the views and clears the DIMBO alert
 * flag in SharedPreferencesHelper before returning the dialog.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.peldeto.mym.R
import com.peldeto.mym.utilities.SharedPreferencesHelper

class DimboCongratsDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(): DimboCongratsDialog {
            val dialog = DimboCongratsDialog()
            return dialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        pushOpenScreenEvent("SHOW_DIMBO_DIALOG", "")

        val builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

        val inflater = requireActivity().layoutInflater

        val dialogView = inflater.inflate(R.layout.dialog_dimbo_congralutations_alert, null)

        val alertMessage = dialogView.findViewById<TextView>(R.id.alertMessage)

        val message = resources.getString(R.string.DimboMaintenanceMessage_Desc)
        // Splitting on periods turns "A. B. C" into ["A", " B", " C"]. Only the first two pieces
        // are shown, separated by a blank line, and the periods themselves are dropped.
        val messages= message.split(".")
        alertMessage.text= "${messages[0]}\n\n${messages[1]}"

        dialogView.findViewById<TextView>(R.id.dismissAlertBtn).setOnClickListener {
            // Dismiss the dialog when the button is clicked
            dismiss()
        }
        dialogView.findViewById<ImageView>(com.peldeto.mym.mycitroen.R.id.close_icon)
            .setOnClickListener {
                // Dismiss the dialog when the button is clicked
                dismiss()
            }
        builder.setView(dialogView)

        val dialog = builder.create()
        // Back press and outside taps are both blocked, so the two click listeners are the only
        // way to close the dialog.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // This runs each time the dialog is built, before the user has tapped anything.
        SharedPreferencesHelper.getInstance(context).setDIMBOAlertVisible(false)

        // Return the created dialog
        return dialog
    }
}
