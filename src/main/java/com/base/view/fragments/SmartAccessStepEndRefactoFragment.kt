/*
 * Builds an InfoFragment subclass whose icon, texts, two action labels and stepper flag are packed
 * into its arguments Bundle, so they are restored on recreation. The two factories differ only in
 * the optional "GTMTAG" entry written by the second.
 */
package com.base.view.fragments

import android.os.Bundle
import androidx.annotation.DrawableRes

class SmartAccessStepEndRefactoFragment : InfoFragment() {
    companion object {

        @JvmStatic
        fun newInstance(@DrawableRes idIcon: Int, title: String?, message: String?, action1Label: String?,
                        action2Label: String?, hideStepper: Boolean): SmartAccessStepEndRefactoFragment {
            val fragment = SmartAccessStepEndRefactoFragment()
            val args: Bundle = Bundle()
            // Keys must match those used when reading the arguments; null titles, messages or
            // labels are kept as null values.
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)
            args.putBoolean("ARG_HIDE_STEPPER", hideStepper)
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        fun newInstance(@DrawableRes idIcon: Int, title: String?, message: String?, action1Label: String?,
                        action2Label: String?, hideStepper: Boolean, gtmTag: String?): SmartAccessStepEndRefactoFragment {
            val fragment = SmartAccessStepEndRefactoFragment()
            val args: Bundle = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)
            args.putBoolean("ARG_HIDE_STEPPER", hideStepper)
            // Only this path sets the tag; with the first factory the key is absent.
            args.putString("GTMTAG", gtmTag)
            fragment.arguments = args
            return fragment
        }
    }
}
