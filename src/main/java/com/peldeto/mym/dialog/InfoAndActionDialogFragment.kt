/*
 * Builds a configurable alert dialog with an optional title, an optional message, up to two action
 * buttons and a close icon. newInstance stores texts, style resources and flags in the arguments
 * bundle, onCreate reads them back into private fields, and onCreateDialog inflates the layout and
 * shows, hides or styles each view from those fields. The click listeners are not in the bundle.
 * They are set through the chaining setters setOneActionListener and setTwoActionListener, which
 * must run before onCreateDialog, or the matching buttons stay hidden.
 */
package com.peldeto.mym.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.peldeto.mym.R
import com.peldeto.mym.view.CustomTextView

/**
 * [BaseDialogFragment] subclass.
 * Use the [InfoAndActionDialogFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class InfoAndActionDialogFragment : BaseDialogFragment() {

    private var title: String? = null
    private var styleTitle: Int? = null
    private var isTitleCaps= false
    private var message: String? = null
    private var styleMessage: Int? = null
    private var textButtonOne: String? = null
    private var textButtonTwo: String? = null
    private var onClickActionOneListener: DialogInterface.OnClickListener? = null
    private var onClickActionTwoListener: DialogInterface.OnClickListener? = null
    /**
     * When this is true the close icon is shown and dismisses the dialog; otherwise the icon is
     * hidden.
     */
    private var closeIconFlag: Boolean = false
    private var styleButtonOne: Int? = null
    private var styleButtonTwo: Int? = null
    /**
     * Unlike the style fields, this keeps 0 after onCreate, and onCreateDialog skips the tint when
     * the value is 0.
     */
    private var closeIconColor: Int? = null

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment InfoAndActionDialogFragment.
         */
        @JvmStatic
        fun newInstance(
            title: String?,
            styleTitle: Int?,
            titleCapsOn: Boolean,
            message: String?,
            styleMessage: Int?,
            textButtonOne: String?,
            styleButtonOne: Int?,
            textButtonTwo: String?,
            styleButtonTwo: Int?,
            closeVisibilityFlag: Boolean,
            closeIconColor: Int?
        ) =
            InfoAndActionDialogFragment().apply {
                // A Bundle holds primitive ints, so null styles and colors are stored as 0; 0 is
                // treated as unset when read back.
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putInt(ARG_TITLE_STYLE, styleTitle?:0)
                    putBoolean(ARG_TITLE_CAPS_ON, titleCapsOn)
                    putString(ARG_CONTENT, message)
                    putInt(ARG_CONTENT_STYLE, styleMessage?:0)
                    putString(ARG_TEXT_BTN_ONE, textButtonOne)
                    putString(ARG_TEXT_BTN_TWO, textButtonTwo)
                    putBoolean(ARG_CLOSE_ICON, closeVisibilityFlag)
                    putInt(ARG_BUTTON_ONE_STYLE, styleButtonOne?:0)
                    putInt(ARG_BUTTON_TWO_STYLE, styleButtonTwo?:0)
                    putInt(ARG_CLOSE_ICON_COLOR, closeIconColor?:0)
                }
            }
        /**
         * These keys are shared by newInstance, which writes the bundle, and onCreate, which reads
         * it, so both sides must use the same names.
         */
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_TITLE_STYLE = "ARG_TITLE_STYLE"
        private const val ARG_TITLE_CAPS_ON = "ARG_TITLE_CAPS_ON"
        private const val ARG_CONTENT = "ARG_CONTENT"
        private const val ARG_CONTENT_STYLE = "ARG_CONTENT_STYLE"
        private const val ARG_TEXT_BTN_ONE = "ARG_TEXT_BTN_ONE"
        private const val ARG_TEXT_BTN_TWO = "ARG_TEXT_BTN_TWO"
        private const val ARG_CLOSE_ICON = "ARG_CLOSE_ICON"
        private const val ARG_BUTTON_ONE_STYLE = "ARG_BUTTON_ONE_STYLE"
        private const val ARG_BUTTON_TWO_STYLE = "ARG_BUTTON_TWO_STYLE"
        private const val ARG_CLOSE_ICON_COLOR = "ARG_CLOSE_ICON_COLOR"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(ARG_TITLE)
            // takeIf turns the stored 0 back into null, so no text appearance is applied and the
            // layout's own style stays.
            styleTitle = it.getInt(ARG_TITLE_STYLE).takeIf { style -> style != 0 }
            isTitleCaps = it.getBoolean(ARG_TITLE_CAPS_ON)
            message = it.getString(ARG_CONTENT)
            styleMessage = it.getInt(ARG_CONTENT_STYLE).takeIf { style -> style != 0 }
            textButtonOne = it.getString(ARG_TEXT_BTN_ONE)
            textButtonTwo = it.getString(ARG_TEXT_BTN_TWO)
            closeIconFlag = it.getBoolean(ARG_CLOSE_ICON)
            styleButtonOne = it.getInt(ARG_BUTTON_ONE_STYLE).takeIf { style -> style != 0 }
            styleButtonTwo = it.getInt(ARG_BUTTON_TWO_STYLE).takeIf { style -> style != 0 }
            // There is no takeIf here, so a missing color stays 0 instead of becoming null.
            closeIconColor = it.getInt(ARG_CLOSE_ICON_COLOR)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The theme wrapper lets the builder inflate its frame with CustomAlertDialog.
        val contextThemeWrapper = ContextThemeWrapper(context, R.style.CustomAlertDialog)
        val builder = AlertDialog.Builder(contextThemeWrapper)
        val view = View.inflate(context, R.layout.dialog_info_and_action, null)
        builder.setView(view)
        // The dialog is created before the views are filled, so the button lambdas below can
        // capture it and pass it to the listeners.
        val dialog = builder.create()

        //Set Title
        title?.let { view.findViewById<CustomTextView>(R.id.txt_title).text = it }
            ?: run {
                // A null title hides the view with GONE, so it takes no space in the layout.
                view.findViewById<CustomTextView>(R.id.txt_title).visibility = View.GONE
            }

        // A null style leaves the appearance defined in the layout.
        styleTitle?.let { view.findViewById<CustomTextView>(R.id.txt_title).setTextAppearance(it) }
        // This is set after the text appearance, so this flag, rather than any caps setting in the
        // style, decides the title's caps.
        view.findViewById<CustomTextView>(R.id.txt_title).isAllCaps = isTitleCaps

        //Set Message
        message?.let { view.findViewById<CustomTextView>(R.id.txt_description).text = it }
            ?: run {
                // A null message hides the description view with GONE.
                view.findViewById<CustomTextView>(R.id.txt_description).visibility = View.GONE
            }

        styleMessage?.let { view.findViewById<CustomTextView>(R.id.txt_description).setTextAppearance(it) }

        //Set ButtonOne
        if(textButtonOne!= null && onClickActionOneListener != null) {
            // The button is shown only when both its text and its listener are present. For
            // example, text "OK" with no listener hides the button.
            view.findViewById<Button>(R.id.action_one).text = textButtonOne
            view.findViewById<Button>(R.id.action_one).setOnClickListener {
                // 0 is passed as the which argument for the first button. The dialog is not
                // dismissed here, so the listener must dismiss it if needed.
                onClickActionOneListener?.onClick(dialog, 0)
            }
        } else {
            view.findViewById<Button>(R.id.action_one).visibility = View.GONE
        }

        // The style is applied even when the button is hidden, which has no visible effect.
        styleButtonOne?.let { view.findViewById<Button>(R.id.action_one).setTextAppearance(it) }

        //Set ButtonTwo
        if(textButtonTwo!= null && onClickActionTwoListener!= null) {
            view.findViewById<Button>(R.id.action_two).text = textButtonTwo
            view.findViewById<Button>(R.id.action_two).setOnClickListener {
                // 1 is passed as which, so one listener can tell the two buttons apart.
                onClickActionTwoListener?.onClick(dialog, 1)
            }
        } else {
            view.findViewById<Button>(R.id.action_two).visibility = View.GONE
        }

        styleButtonTwo?.let { view.findViewById<Button>(R.id.action_two).setTextAppearance(it) }

        if(closeIconFlag) {
            view.findViewById<ImageView>(R.id.close_icon).visibility = View.VISIBLE
            view.findViewById<ImageView>(R.id.close_icon).setOnClickListener {
                dismiss()
            }
        }else {
            view.findViewById<ImageView>(R.id.close_icon).visibility = View.GONE
        }

        closeIconColor?.let {
            // The value is a color resource id resolved through ContextCompat. MULTIPLY tints the
            // icon by multiplying its pixels with that color.
            if(closeIconColor!=0)  view.findViewById<ImageView>(R.id.close_icon).setColorFilter(
                ContextCompat.getColor(requireContext(), it), PorterDuff.Mode.MULTIPLY)
        }
        // The dialog is returned unshown; the fragment shows it.
        return dialog
    }

    /**
     * This returns this so calls can be chained, for example
     * newInstance(...).setOneActionListener(a).setTwoActionListener(b).
     */
    fun setOneActionListener(listener: DialogInterface.OnClickListener?) : InfoAndActionDialogFragment{
        onClickActionOneListener = listener
        return this
    }

    /**
     * A null listener, or one set after onCreateDialog has run, leaves the second button hidden.
     */
    fun setTwoActionListener(listener: DialogInterface.OnClickListener?) : InfoAndActionDialogFragment{
        onClickActionTwoListener = listener
        return this
    }
}
