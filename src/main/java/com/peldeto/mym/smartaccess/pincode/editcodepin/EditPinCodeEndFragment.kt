/*
 * Shows the confirmation screen at the end of a PIN change. Its content is passed only through the
 * argument bundle built by newInstance. Both action handlers do nothing. When the fragment is
 * created, it records a MYACCOUNT_CHANGE_PIN_CONFIRMATION open-screen event.
 */
package com.peldeto.mym.smartaccess.pincode.editcodepin

import android.os.Bundle
import com.peldeto.mym.activity.BaseRouteFragment

class EditPinCodeEndFragment : BaseRouteFragment() {

    override fun onClickAction1() {
    }

    override fun onClickAction2() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pushOpenScreenEvent(
                "MYACCOUNT_CHANGE_PIN_CONFIRMATION",
                ""
        )
    }

    companion object {
        /**
         * The shorter overloads fill what they don't take with icon 0 and empty strings. For
         * example, newInstance(icon, "Done") produces a title of "Done" with an empty message and
         * empty action labels.
         */
        fun newInstance(title: String) = newInstance(0, title, "", "", "")

        fun newInstance(idIcon: Int, title: String) = newInstance(idIcon, title, "", "", "")

        fun newInstance(
                idIcon: Int,
                title: String,
                message: String,
                action1Label: String,
                action2Label: String
        ): EditPinCodeEndFragment {
            // The keys are plain string literals, so the base class must read them under exactly
            // these names.
            val args = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)

            val result = EditPinCodeEndFragment()
            result.arguments = args
            return result
        }
    }
}
