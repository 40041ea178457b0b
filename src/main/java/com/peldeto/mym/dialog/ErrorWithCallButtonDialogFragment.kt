/*
 * Shows an error dialog with a title, a message, a close action and a call button that dials the
 * customer help number stored in shared preferences. newInstance puts the title and message into
 * the arguments bundle, onCreateView reads them back into fields, and onViewCreated binds them to
 * the inflated views and wires the two buttons. A caller may assign onCloseCallback to be told
 * when the close button is used.
 */
package com.peldeto.mym.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldeto.mym.R
import com.peldeto.mym.utilities.PhoneUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper

class ErrorWithCallButtonDialogFragment : BaseDialogFragment() {

    companion object {
        val ERROR_TITLE_KEY = "ERROR_TITLE"
        val ERROR_MESSAGE_KEY = "ERROR_MESSAGE"

        @JvmStatic
        fun newInstance(
            errorTitle: String,
            errorMessage: String
        ): ErrorWithCallButtonDialogFragment {
            val newInstance = ErrorWithCallButtonDialogFragment()

            val args = Bundle()
            args.putString(ERROR_TITLE_KEY, errorTitle)
            args.putString(ERROR_MESSAGE_KEY, errorMessage)
            newInstance.arguments = args

            return newInstance
        }
    }

    interface CloseCallBack {
        fun onClose()
    }

    /**
     * This is optional and is assigned by the caller after newInstance. If it is left unset,
     * closing only dismisses the dialog.
     */
    lateinit var onCloseCallback: CloseCallBack

    var errorTitle: String = ""
    var errorMessage: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without a parent, so no layout params from the container are
        // applied to its root.
        val view = activity?.layoutInflater?.inflate(R.layout.dialog_error_with_call, null)

        // arguments!! throws if the fragment was not created with arguments, as newInstance does.
        // A missing key falls back to the empty string.
        errorTitle = arguments!!.getString(ERROR_TITLE_KEY, "")
        errorMessage = arguments!!.getString(ERROR_MESSAGE_KEY, "")

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.error_title).text = errorTitle
        requireView().findViewById<TextView>(R.id.error_message).text = errorMessage

        dialog?.setCanceledOnTouchOutside(false)

        requireView().findViewById<TextView>(R.id.error_close).setOnClickListener {
            dismiss()

            // The isInitialized check avoids the exception that reading an unassigned lateinit
            // property would throw.
            if (this::onCloseCallback.isInitialized) {
                onCloseCallback.onClose()
            }
        }

        requireView().findViewById<TextView>(R.id.error_call_button).setOnClickListener {
            // The number is read at click time, so it reflects the currently stored value. The
            // dialog is not dismissed by this button.
            val csPhone = SharedPreferencesHelper.getInstance(context).getCustomerHelpTel()
            pushClickEvent("CONTACT_BRAND", "CLICK_PHONE", "CALL_BRAND", "")
            PhoneUtils.callNumber(context, csPhone)
        }
    }
}
