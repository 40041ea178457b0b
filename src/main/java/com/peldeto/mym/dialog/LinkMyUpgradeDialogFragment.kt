/*
 * Builds a two-button alert from three arguments, a package, a title and a message; update hands
 * the package to AppUtils to open its store page, and cancel dismisses the dialog.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.base.utils.AppUtils
import com.peldeto.mym.R
import org.koin.android.ext.android.inject

/**
 * Asks the user to update an older app of the brand (its package given) before its data can come
 * over: update opens that app's page in the store.
 */
class LinkMyUpgradeDialogFragment : DialogFragment() {

    /**
     * Injected by Koin, so AppUtils must be declared in a loaded module.
     */
    private val appUtils: AppUtils by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        return AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_MESSAGE))
            .setNegativeButton(R.string.Common_Cancel) { _, _ -> dismiss() }
            .setPositiveButton(R.string.common_Update) { _, _ ->
                appUtils.lauchPlayStoreForPackage(args.getString(ARG_PACKAGE) ?: "")
            }
            .create()
    }

    companion object {
        private const val ARG_PACKAGE = "ARG_PACKAGE"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_MESSAGE = "ARG_MESSAGE"

        /**
         * All three values are stored in the bundle and read back in onCreateDialog, so they
         * survive the dialog being recreated.
         */
        @JvmStatic
        fun newInstance(packageName: String, title: String, message: String) = LinkMyUpgradeDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_PACKAGE, packageName)
                putString(ARG_TITLE, title)
                putString(ARG_MESSAGE, message)
            }
        }
    }
}
