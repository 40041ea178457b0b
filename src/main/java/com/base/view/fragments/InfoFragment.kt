/*
 * Shows an info screen with up to two action buttons and a sliding-up panel that can host a child
 * fragment. On view setup it fills the route message from a format string with the app name, logs
 * an open-screen event when a "GTMTAG" argument is present, and looks up the panel. Button clicks
 * go to listeners that the host assigns through the public fields, and showSlidingCard swaps the
 * panel's content. Only the second newInstance overload stores "GTMTAG", so fragments built with
 * the first one never log that event.
 */
package com.base.view.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.base.domain.entities.BaseRouteViewParams
import com.base.framework.callback.Action1ClickListener
import com.base.framework.callback.Action2ClickListener
import com.base.framework.di.vmSmartAccessStepsModules
import com.peldeto.mym.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import kotlin.jvm.JvmStatic
import org.koin.core.module.Module

open class InfoFragment : BaseRouteFragment<BaseFragmentViewModel>(BaseFragmentViewModel::class) {

    /**
     * Set by the host; while it is null, a click on the first action button does nothing.
     */
    var action1ClickListener: Action1ClickListener? = null
    var action2ClickListener: Action2ClickListener? = null
    var slidingUpPanelLayout: SlidingUpPanelLayout? = null

    override fun getModulesList(): List<Module> = listOf(vmSmartAccessStepsModules)

    override fun initViews(view: View) {
        super.initViews(view)
        // The message is a format pattern, so "Welcome to %s" becomes "Welcome to " followed by
        // the app_name string; if the route params or messageStr are null, updateMessage is not
        // called.
        val message =
            baseRouteViewModel.baseRouteViewParam.value?.messageStr
                ?.format(getString(R.string.app_name))
        message?.let {
            baseRouteViewModel.updateMessage(it)
        }
        arguments?.let {
            val gmtag = it.getString("GTMTAG")
            gmtag?.let { baseFragmentViewModel.pushOpenScreenEvent(it) }
        }
        // Stays null if the layout has no sliding_layout view, and showSlidingCard then only swaps
        // the child fragment without moving the panel.
        slidingUpPanelLayout = view.findViewById(R.id.sliding_layout)
    }

    override fun onClickFirstActionButton() {
        action1ClickListener?.onClickAction1()
    }

    override fun onClickSecondActionButton() {
        action2ClickListener?.onClickAction2()
    }

    fun showSlidingCard(fragment: Fragment, tag: String?) {
        slidingUpPanelLayout?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED

        childFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_contact, fragment, tag).commit()
        // Runs the replace at once, so the new fragment is attached before the panel is expanded.
        childFragmentManager.executePendingTransactions()

        slidingUpPanelLayout?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
    }

    companion object {
        @JvmStatic
        fun newInstance(
            idIcon: Int,
            title: String,
            message: String,
            action1Label: String,
            action2Label: String
        ) =
            InfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("ARG_ID_ICON", idIcon)
                    putString("ARG_TITLE", title)
                    putString("ARG_MESSAGE", message)
                    putString("ARG_ACTION_1", action1Label)
                    putString("ARG_ACTION_2", action2Label)
                }
            }

        /**
         * Unlike the first overload, the action labels may be null, and the tag is stored for the
         * open-screen event in initViews.
         */
        @JvmStatic
        fun newInstance(
            idIcon: Int,
            title: String,
            message: String,
            action1Label: String?,
            action2Label: String?,
            gmtTag:String
        ) =
            InfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("ARG_ID_ICON", idIcon)
                    putString("ARG_TITLE", title)
                    putString("ARG_MESSAGE", message)
                    putString("ARG_ACTION_1", action1Label)
                    putString("ARG_ACTION_2", action2Label)
                    putString("GTMTAG",gmtTag)
                }
            }
    }
}
