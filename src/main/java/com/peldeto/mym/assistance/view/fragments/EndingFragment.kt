/*
 * Shows the result of an assistance submission. It picks success or failure content from the
 * shared submission view model's isSubmitSuccess flag, and redraws whenever submitRequestComplete
 * emits. On success, the first button logs events, requests a call and closes the assistance flow.
 * On failure, the first button logs and resends the incident, while the second skips ahead to
 * calling and closes the flow. A non-empty assistanceNumber triggers a dial, and an open-screen
 * event is pushed on every resume.
 */
package com.peldeto.mym.assistance.view.fragments

import android.view.View
import com.base.domain.entities.TaggingData
import com.base.utils.PhoneUtils
import com.base.view.fragments.BaseRouteFragment
import com.peldeto.mym.assistance.view.viewmodel.EndingFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import kotlin.jvm.JvmStatic
import com.peldeto.mym.R as mymR

class EndingFragment : BaseRouteFragment<EndingFragmentViewModel>(EndingFragmentViewModel::class) {

    private val submissionSharedViewModel by sharedViewModel<SubmissionSharedViewModel>()

    private val phoneUtils by inject<PhoneUtils>()

    override fun initViews(view: View) {
        super.initViews(view)

        // The first render uses whatever the flag holds at view creation. Later results arrive
        // through the submitRequestComplete observer.
        updateView()
    }

    override fun onResume() {
        super.onResume()
        // Placed in onResume, so the screen event fires each time the fragment returns to the
        // foreground, not only on creation.
        baseFragmentViewModel.pushOpenScreenEvent(TaggingData(
            lvl_2_SinglePage = "CONTACT_ASSISTANCE_CONFIRMATION",
            lvl_2_Category = "CONTACT_ASSISTANCE"))
    }

    private fun updateView() {
        // The icon, title, text and button labels all depend on this single flag.
        // onClickFirstActionButton checks the same flag, so the first button's behaviour matches
        // what is displayed.
        if (submissionSharedViewModel.isSubmitSuccess) {
            val title = getString(mymR.string.AssistanceCard_Form_ConfirmationPage_Title)
            val text = getString(mymR.string.AssistanceCard_Form_ConfirmationPage_Text)
            val actionStr1 = getString(mymR.string.DealerCard_ContactCall)
            // Only the failure branch below supplies a second action label.
            baseRouteViewModel.initView(mymR.drawable.ic_success, title, text, actionStr1, "")
        } else {
            val title = getString(mymR.string.AssistanceCard_Form_ConfirmationPage_Fail_Title)
            val text = getString(mymR.string.AssistanceCard_Form_ConfirmationPage_Fail_Text)
            val sendBack = getString(mymR.string.Common_Send_Back)
            val skipAndCall = getString(
                mymR.string.AssistanceCard_Form_ConfirmationPage_Fail_Skip)
            baseRouteViewModel.initView(mymR.drawable.ic_ac_error, title, text, sendBack, skipAndCall)
        }
    }

    override fun initObservers() {
        super.initObservers()
        // The emitted value is ignored. updateView re-reads isSubmitSuccess instead.
        submissionSharedViewModel.submitRequestComplete.observe(viewLifecycleOwner) {
            updateView()
        }

        baseFragmentViewModel.assistanceNumber.observe(viewLifecycleOwner) { number ->
            if (number.isNotEmpty()) {
                phoneUtils.callNumber(number)
            }
        }
    }

    override fun onClickFirstActionButton() {
        if (submissionSharedViewModel.isSubmitSuccess) {
            baseFragmentViewModel.pushClickEvent("CONTACT_ASSISTANCE_CONFIRMATION_PAGE", "CLICK_CALL_BUTTON", "CALL_ASSISTANCE", "")
            baseFragmentViewModel.pushCustomEvent(TaggingData(pageDescription = "OPEN_PHONE", buttonClick = "CLICK_CALL_US"))
            // The call is requested before the flow is closed.
            baseFragmentViewModel.callAssistance()
            submissionSharedViewModel.closeAssistance()
        } else {
            baseFragmentViewModel.pushClickEvent("CONTACT_ASSISTANCE_ERROR_PAGE", "CLICK_RESEND_BUTTON", "OPEN_CONFIRMATION_PAGE", "")
            // Resends through the shared view model without closing the flow, unlike the two
            // calling paths.
            submissionSharedViewModel.sendIncident()
        }
    }

    override fun onClickSecondActionButton() {
        // Tagged as the error page whatever the current flag, since only the failure content gives
        // this button a label.
        baseFragmentViewModel.pushClickEvent("CONTACT_ASSISTANCE_ERROR_PAGE", "CLICK_SKIPANDCALL_BUTTON", "CALL_ASSISTANCE", "")
        baseFragmentViewModel.callAssistance()
        submissionSharedViewModel.closeAssistance()
    }

    companion object {
        @JvmStatic
        fun newInstance(): EndingFragment {
            // Takes no arguments; all displayed content comes from the shared view model and
            // string resources.
            return EndingFragment()
        }
    }
}
