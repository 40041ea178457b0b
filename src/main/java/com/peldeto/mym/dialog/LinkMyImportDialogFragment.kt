package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.peldeto.mym.R
import com.peldeto.mym.utilities.LinkMyMigrationHelper

/**
 * Offers to bring the trips of the former LinkMy app into this one. The answer is saved so the
 * offer is made once; yes asks LinkMy for its trips.
 */
class LinkMyImportDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val brand = getString(R.string.MyBrand)
        return AlertDialog.Builder(context)
            .setTitle(getString(R.string.MigrationLink_Title, brand))
            .setMessage(getString(R.string.MigrationLink_Import_Message, brand))
            .setNegativeButton(R.string.Common_No) { _, _ ->
                LinkMyMigrationHelper.saveUserImportChoice(context, false)
            }
            .setPositiveButton(R.string.Common_Yes) { _, _ ->
                LinkMyMigrationHelper.saveUserImportChoice(context, true)
                LinkMyMigrationHelper.getInstance(context).requestLinkMyData()
            }
            .create()
    }
}
