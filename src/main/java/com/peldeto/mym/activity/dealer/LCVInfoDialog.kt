/*
 * Builds a dialog from a custom layout that cannot be cancelled and that leads into the dealer
 * appointment activity. newInstance stores the dealer in the arguments bundle, and onCreateDialog
 * reads it back. The underlined continue link forwards that dealer to the appointment activity.
 * The dismiss button opens the same activity without it and then finishes the host activity. The
 * close icon only dismisses the dialog.
 */
package com.peldeto.mym.activity.dealer

import android.app.Dialog
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.R
import com.peldeto.mym.dialog.BaseDialogFragment
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.navigation.intentTo

class LCVInfoDialog : BaseDialogFragment(){

    /**
     * This is an instance property, not a constant, so newInstance reads it through the freshly
     * created dialog to share the same key with onCreateDialog.
     */
    private val EXTRA_BO = "EXTRA_BO"

    var dealerBO: DealerBO? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (arguments != null) {
            // With no arguments dealerBO stays null, and the continue link then sends a null
            // EXTRA_PDV and a false skip flag.
            dealerBO = requireArguments().getParcelable(EXTRA_BO)
        }


        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog)

        val inflater: LayoutInflater = requireActivity().layoutInflater
        val dialoglayout: View = inflater.inflate(R.layout.dialog_lcv_info, null)

        val dismissAlertBtn = dialoglayout.findViewById<TextView>(R.id.dismissAlertBtn)
        val textContinue = dialoglayout.findViewById<TextView>(R.id.textContinue)
        val closeIcon = dialoglayout.findViewById<ImageView>(com.peldeto.mym.mycitroen.R.id.close_icon)
        // OR-ing adds the underline bit while keeping every paint flag already set on the view.
        textContinue.paintFlags = textContinue.paintFlags or Paint.UNDERLINE_TEXT_FLAG


        dismissAlertBtn.setOnClickListener {
            this.activity?.let { hostActivity ->
                requireContext().intentTo(
                    Activities.DealerAppointmentActivity
                ).let { intent ->
                    hostActivity.startActivity(intent)
                }
            }
            // This runs after startActivity has been called, so the host closes behind the new
            // screen; when the fragment is detached both steps are skipped.
            activity?.finish()
        }

        closeIcon.setOnClickListener {
            dismiss()
        }

        textContinue.setOnClickListener {
                val intent = requireContext().intentTo(Activities.DealerAppointmentActivity)
                intent.putExtra("EXTRA_PDV", dealerBO as android.os.Parcelable?)
                // The dealer-locator step is marked as skippable only when a dealer was actually
                // read from the arguments.
                intent.putExtra("EXTRA_SKIP_STEP_DEALER_LOCATOR", dealerBO != null)
                intent.putExtra("EXTRA_ISDEVIS", false)
                requireContext().startActivity(intent)
        }

        builder.setView(dialoglayout)
        val dialog: AlertDialog? = builder.create()
        // Blocking both back-press and outside-touch cancellation leaves dismiss() on the close
        // icon as the only explicit close in this code.
        dialog!!.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }
    companion object {
        fun newInstance(dealerBO: DealerBO): LCVInfoDialog {
            val dialog =
                LCVInfoDialog()
            val bundle = Bundle()
            bundle.putParcelable(dialog.EXTRA_BO, dealerBO)
            dialog.arguments = bundle
            return dialog
        }
    }

}
