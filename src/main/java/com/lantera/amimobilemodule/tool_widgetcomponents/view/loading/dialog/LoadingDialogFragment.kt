/*
 * Shows a non-cancelable loading dialog in the activity's fragment manager, and is meant to be
 * driven through the companion's show and dismiss. A companion-level isDisplaying flag, shared by
 * every activity, records whether a show is outstanding. This lets dismiss retry when the tagged
 * fragment cannot be found yet.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.view.loading.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.tool_widgetcomponents.R

class LoadingDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before the dialog is built, so the no-title style and
        // the LoadingDialog theme take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clearing the title and the window background leaves only the inflated layout visible.
        dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Because the dialog is non-cancelable, back presses and outside touches do not close it.
        dialog?.setCancelable(false)
        dialog?.setOnKeyListener(null)
    }

    companion object {
        const val TAG = "LoadingDialogFragment"

        private var isDisplaying = false


        fun newInstance(): LoadingDialogFragment {
            return LoadingDialogFragment()
        }

        /**
         * Shows the loading dialog.  Requires a [FragmentActivity] to show the [DialogFragment]
         */
        fun show(activity: FragmentActivity) {
            synchronized(activity) {
                isDisplaying = true
                val fragment = retrieveDialogFragment(activity)
                fragment?.dismissAllowingStateLoss()
                val dialog = newInstance()
                dialog.show(activity.supportFragmentManager, TAG)
            }
        }

        /**
         * Dismisses the loading dialog if there is one being displayed.
         */
        fun dismiss(activity: FragmentActivity) {
            synchronized(activity) {
                // run yields Unit when a tagged fragment exists and null otherwise, so dismissed
                // is null only when nothing was found.
                val dismissed = retrieveDialogFragment(activity)?.run {
                    dismissAllowingStateLoss()
                }
                // The dialog may not be attached yet; retry shortly after
                if (dismissed == null && isDisplaying) {
                    // The delayed check skips dismissing if show ran within those 100 ms and set
                    // isDisplaying back to true.
                    Handler().postDelayed({
                        if (!isDisplaying) {
                            retrieveDialogFragment(activity)?.dismissAllowingStateLoss()
                        }
                    }, 100)
                }
                isDisplaying = false
            }
        }

        private fun retrieveDialogFragment(activity: FragmentActivity): DialogFragment? {
            return activity.supportFragmentManager.findFragmentByTag(TAG) as? DialogFragment
        }
    }
}
