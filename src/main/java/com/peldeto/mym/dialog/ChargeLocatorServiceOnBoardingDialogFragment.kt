package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.utilities.SharedPreferencesHelper

/**
 * Shown once on the charging screen: introduces the charge-locator app (its name from the saved
 * settings) that the find-a-station button now opens. OK closes it.
 */
class ChargeLocatorServiceOnBoardingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val appName = SharedPreferencesHelper.getInstance(context).chargeLocatorService?.appName ?: ""
        return AlertDialog.Builder(context)
            .setTitle(getString(R.string.Lev_Free2move_Title, appName))
            .setMessage(getString(R.string.Lev_Free2move_Description, appName))
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()
    }
}
