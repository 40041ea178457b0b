/*
 * Shows the opening assistance screen with an icon, title, message and two actions. The first
 * action logs a tagging event and asks the activity-shared submission view model to open the map
 * page. The second logs an event and requests a call through the fragment's own view model.
 * Observers tie the first button's visibility and enabled state to view-model LiveData, and dial
 * any non-empty assistance number that gets emitted.
 */
package com.peldeto.mym.assistance.view.fragments

import android.os.Bundle
import android.view.View
import androidx.annotation.DrawableRes
import com.base.domain.entities.TaggingData
import com.base.utils.PhoneUtils
import com.base.utils.setButtonValidate
import com.base.view.fragments.BaseRouteFragment
import com.peldeto.mym.assistance.view.viewmodel.BeginFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.jvm.JvmStatic
import com.peldeto.mym.R as mymR

class BeginFragment : BaseRouteFragment<BeginFragmentViewModel>(BeginFragmentViewModel::class) {

    private val submissionSharedViewModel by sharedViewModel<SubmissionSharedViewModel>()
    private val phoneUtils by inject<PhoneUtils>()

    override fun initViews(view: View) {
        super.initViews(view)

        // Runs only when a route view param is already set. Its message is used as a format
        // pattern with the app name as the single argument, so "Welcome to %s" becomes "Welcome to
        // " followed by the app name.
        baseRouteViewModel.baseRouteViewParam.value?.let {
            val txt = String.format(it.messageStr, getString(mymR.string.app_name))
            baseRouteViewModel.updateMessage(txt)
        }
    }

    override fun initObservers() {
        super.initObservers()
        // When shown, the enabled state is rechecked, and that result reaches the button through
        // the isRaiseRequestButtonEnabled observer below. When not shown, the first action button
        // is hidden instead.
        baseFragmentViewModel.isRaiseRequestButtonShown.observe(viewLifecycleOwner) { isShown ->
            if (isShown) {
                baseFragmentViewModel.checkRaiseRequestButtonEnabled()
            } else {
                baseRouteViewModel.hideFirstActionButton()
            }
        }
        baseFragmentViewModel.isRaiseRequestButtonEnabled.observe(viewLifecycleOwner) { isEnabled ->
            firstActionButton?.setButtonValidate(isEnabled)
        }

        baseFragmentViewModel.assistanceNumber.observe(viewLifecycleOwner) { number ->
            if (number.isNotEmpty()) {
                phoneUtils.callNumber(number)
            }
        }
    }

    override fun onClickFirstActionButton() {
        baseFragmentViewModel.pushClickEvent(
            TaggingData(
                lvl_2_Category = "CONTACT_ASSISTANCE",
                clickType = "CLICK_FORM_BUTTON",
                actionName = "OPEN_LOCATION_MAP"
            )
        )
        // Navigation goes through the activity-scoped shared view model rather than this
        // fragment's own view model.
        submissionSharedViewModel.gotoMapPage()
    }

    override fun onClickSecondActionButton() {
        baseFragmentViewModel.pushClickEvent(
            TaggingData(
                lvl_2_Category = "CONTACT_ASSISTANCE",
                clickType = "CLICK_PHONE_BUTTON",
                actionName = "CALL_ASSISTANCE"
            )
        )
        // No number comes back here; dialing happens only in the assistanceNumber observer above.
        baseFragmentViewModel.callAssistance()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            @DrawableRes idIcon: Int,
            title: String,
            message: String,
            action1Label: String,
            action2Label: String
        ): BeginFragment {
            return BeginFragment().apply {
                // The five values go into the arguments Bundle under fixed keys, which Android
                // keeps across fragment recreation.
                arguments = Bundle().apply {
                    putInt("ARG_ID_ICON", idIcon)
                    putString("ARG_TITLE", title)
                    putString("ARG_MESSAGE", message)
                    putString("ARG_ACTION_1", action1Label)
                    putString("ARG_ACTION_2", action2Label)
                }
            }
        }
    }
}
