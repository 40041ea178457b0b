package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.base.utils.AppUtils
import com.peldeto.mym.R
import org.koin.android.ext.android.inject

/**
 * Shown when the back office no longer serves this version of the app: update opens the app's
 * page in the store, cancel closes the dialog.
 */
class MyMarqueUpgradeDialogFragment : DialogFragment() {

    private val appUtils: AppUtils by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.common_Update_Required)
            .setMessage(R.string.updateMessage_mandatory_MyM_Obsolete_full_description)
            .setNegativeButton(R.string.Common_Cancel) { _, _ -> dismiss() }
            .setPositiveButton(R.string.common_Update) { _, _ ->
                appUtils.lauchPlayStoreForPackage(requireContext().applicationContext.packageName)
            }
            .create()
    }
}
