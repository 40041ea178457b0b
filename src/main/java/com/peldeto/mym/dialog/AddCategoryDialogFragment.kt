package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Asks for the name of a trip category: a new one (empty field) or a renamed one (field filled with
 * its current name). OK hands the trimmed name to the listener, unless it is blank.
 */
class AddCategoryDialogFragment : DialogFragment() {

    fun interface AddCategoryDialogFragmentListener {
        fun onValidate(name: String)
    }

    private var listener: AddCategoryDialogFragmentListener? = null

    fun setListener(listener: AddCategoryDialogFragmentListener) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            setSingleLine()
            setText(arguments?.getString(ARG_NAME).orEmpty())
            setSelection(text.length)
        }
        return AlertDialog.Builder(requireContext())
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                if (name.isNotEmpty()) listener?.onValidate(name)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_NAME = "ARG_NAME"

        @JvmStatic
        fun newInstance(name: String?) = AddCategoryDialogFragment().apply {
            arguments = Bundle().apply { putString(ARG_NAME, name) }
        }
    }
}
