/*
 * Builds an InfoFragment subclass whose settings travel in its arguments Bundle, so the framework
 * restores them when the fragment is recreated. Callers pick one of two factories that store the
 * same icon, texts, action labels and stepper flag; the second also stores a tag under "GTMTAG".
 */
package com.base.view.fragments

import android.os.Bundle
import androidx.annotation.DrawableRes

class SmartAccessStepBeginRefactoFragment : InfoFragment() {
    companion object {

        @JvmStatic
        fun newInstance(@DrawableRes idIcon: Int, title: String?, message: String?, action1Label: String?,
                        action2Label: String?, hideStepper: Boolean): SmartAccessStepBeginRefactoFragment {
            val fragment = SmartAccessStepBeginRefactoFragment()
            val args: Bundle = Bundle()
            // These keys must match, character for character, the keys the arguments are read back
            // with; null strings are stored as null.
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)
            args.putBoolean("ARG_HIDE_STEPPER", hideStepper)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(@DrawableRes idIcon: Int, title: String?, message: String?, action1Label: String?,
                        action2Label: String?, hideStepper: Boolean, gtmTag: String?): SmartAccessStepBeginRefactoFragment {
            val fragment = SmartAccessStepBeginRefactoFragment()
            val args: Bundle = Bundle()
            args.putInt("ARG_ID_ICON", idIcon)
            args.putString("ARG_TITLE", title)
            args.putString("ARG_MESSAGE", message)
            args.putString("ARG_ACTION_1", action1Label)
            args.putString("ARG_ACTION_2", action2Label)
            args.putBoolean("ARG_HIDE_STEPPER", hideStepper)
            // Only this overload writes the tag, so fragments from the first factory have no
            // "GTMTAG" entry.
            args.putString("GTMTAG", gtmTag)
            fragment.arguments = args
            return fragment
        }
    }
}
