/*
 * Builds an alert whose title and body are plain TextViews filled from the arguments, so each can
 * take its own text appearance.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.DialogFragment

/**
 * An information dialog: a title and a text, each in its own text style (0 keeps the default),
 * and an OK button that closes it.
 */
class InfoDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val context = requireContext()
        val title = TextView(context).apply {
            text = args.getString(ARG_TITLE)
            // A style of 0 means none was given, and setTextAppearance is skipped, leaving the
            // TextView default.
            args.getInt(ARG_TITLE_STYLE).takeIf { it != 0 }?.let { TextViewCompat.setTextAppearance(this, it) }
        }
        val message = TextView(context).apply {
            text = args.getString(ARG_TEXT)
            args.getInt(ARG_TEXT_STYLE).takeIf { it != 0 }?.let { TextViewCompat.setTextAppearance(this, it) }
        }
        // 16 dp turned into pixels. On a screen of density 2.0 this gives 32 px on the sides, and
        // 16 px above the message because its top uses half.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        title.setPadding(padding, padding, padding, 0)
        message.setPadding(padding, padding / 2, padding, 0)
        return AlertDialog.Builder(context)
            .setCustomTitle(title)
            .setView(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> dismiss() }
            .create()
    }

    companion object {
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_TITLE_STYLE = "ARG_TITLE_STYLE"
        private const val ARG_TEXT = "ARG_TEXT"
        private const val ARG_TEXT_STYLE = "ARG_TEXT_STYLE"

        @JvmStatic
        fun newInstance(title: String?, titleStyle: Int, text: String?, textStyle: Int) = InfoDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                putInt(ARG_TITLE_STYLE, titleStyle)
                putString(ARG_TEXT, text)
                putInt(ARG_TEXT_STYLE, textStyle)
            }
        }

        @JvmStatic
        fun newInstance(title: String?, text: String?) = newInstance(title, 0, text, 0)
    }
}
