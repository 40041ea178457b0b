/*
 * Reads the dealer from the arguments and builds an alert showing its name as the title and its
 * number as the message; the call button hands that number to PhoneUtils.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.R
import com.peldeto.mym.utilities.PhoneUtils

/**
 * Offers to call the user's dealer: its name and phone number, and a call button that opens the
 * dialer with the number.
 */
class CallDealerDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the argument is missing the dealer is null, so title and message are empty and
        // callNumber receives null.
        val dealer = requireArguments().getParcelable<DealerBO>(ARG_DEALER)
        return AlertDialog.Builder(requireContext())
            .setTitle(dealer?.name)
            .setMessage(dealer?.phoneNumber)
            .setPositiveButton(R.string.DealerLocator_CallButton) { _, _ ->
                PhoneUtils.callNumber(requireContext(), dealer?.phoneNumber)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_DEALER = "ARG_DEALER"

        @JvmStatic
        fun newInstance(dealer: DealerBO) = CallDealerDialogFragment().apply {
            // The dealer travels in the bundle, so it survives the dialog being recreated.
            arguments = Bundle().apply { putParcelable(ARG_DEALER, dealer) }
        }
    }
}
