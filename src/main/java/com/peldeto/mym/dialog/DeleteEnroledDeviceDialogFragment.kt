package com.peldeto.mym.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.base.domain.repository.PimsRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.mym.R
import org.koin.android.ext.android.inject

/**
 * Asks whether to remove this phone from the account's enrolled devices; on yes the strong
 * authentication account of the device is deleted, and the target fragment gets RESULT_OK when
 * that succeeded, RESULT_CANCELED when it failed. Cancelling sends nothing.
 */
class DeleteEnroledDeviceDialogFragment : DialogFragment() {

    private val pimsRepository: PimsRepository by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.StrongAuth_DeviceEnrolment_EnroledDevice)
            .setMessage(R.string.DeleteEnroledDevice_Question)
            .setNegativeButton(R.string.Common_Cancel) { _, _ -> dismiss() }
            .setPositiveButton(R.string.Common_Delete) { _, _ -> deleteDevice() }
            .create()
    }

    private fun deleteDevice() {
        val target = targetFragment
        val requestCode = targetRequestCode
        pimsRepository.strongAuthDeleteUserAccount(object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                target?.onActivityResult(requestCode, Activity.RESULT_OK, null)
            }

            override fun onError(error: Failure) {
                target?.onActivityResult(requestCode, Activity.RESULT_CANCELED, null)
            }
        })
    }
}
