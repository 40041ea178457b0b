package com.peldeto.mym.tmts.view.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.tmts.R

/**
 * Asks the user to confirm skipping an alert; the confirm button tells the listener and closes the
 * dialog.
 */
class SkipConfirmationDialogFragment(
    private val skipConfirmationClickInterface: SkipConfirmationClickInterface? = null
) : DialogFragment() {

    interface SkipConfirmationClickInterface {
        fun onSkipConfirmClicked(position: Boolean)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_skip_confirmation, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.skip_confirm_dialog_button).setOnClickListener {
            // A dialog that the fragment manager recreated has no listener; the skip screen that
            // shows it then sends the skip.
            if (skipConfirmationClickInterface != null) skipConfirmationClickInterface.onSkipConfirmClicked(true)
            else (parentFragment as? SkipAlertFragment)?.callSkipAlertAPI()
            dismiss()
        }
    }
}
