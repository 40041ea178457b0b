package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.R

/**
 * Tells the user how removing the enrolled device went: the tag it is shown under ends in "-ok"
 * after a success, anything else reports the failure. OK closes it.
 */
class DialogMessageFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val success = tag?.endsWith("-ok") == true
        return AlertDialog.Builder(requireContext())
            .setTitle(if (success) R.string.StrongAuth_DeviceEnrolment_EnroledDevice else R.string.Common_Error)
            .setMessage(if (success) R.string.DeleteEnroledDevice_Success else R.string.Dysfontionnal_OperationFailed)
            .setPositiveButton(R.string.Common_Ok) { _, _ -> dismiss() }
            .create()
    }
}
