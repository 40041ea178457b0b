/*
 * Hosts a contact-assistance flow in one container: a begin screen, a location map, a form and an
 * ending screen. Transitions come from the shared view model's gotoPage stream, and
 * submitRequestComplete moves from the form to the ending screen on success. Analytics events are
 * pushed when the screen resumes, when the map opens and for each submit result. Pressing back on
 * the ending screen closes the activity.
 */
package com.peldeto.mym.assistance.view.activities

import com.base.domain.entities.AssistanceNavigateTo
import com.base.view.activities.FragmentWrapperActivity
import com.peldeto.mym.assistance.R
import com.peldeto.mym.assistance.framework.di.dataSubmissionModules
import com.peldeto.mym.assistance.framework.di.domainSubmissionModules
import com.peldeto.mym.assistance.framework.di.vmSubmissionViewModules
import com.peldeto.mym.assistance.view.fragments.BeginFragment
import com.peldeto.mym.assistance.view.fragments.EndingFragment
import com.peldeto.mym.assistance.view.fragments.FormFragment
import com.peldeto.mym.assistance.view.fragments.SubmissionMapFragment
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.core.module.Module
import com.peldeto.mym.R as mymR

class SubmissionActivity :
    FragmentWrapperActivity<SubmissionSharedViewModel>(SubmissionSharedViewModel::class) {

    override fun getModulesList(): List<Module> =
        listOf(vmSubmissionViewModules, domainSubmissionModules, dataSubmissionModules)

    override fun getLayoutId(): Int = R.layout.activity_roadside_ticket_submission

    override fun initViews() {
        initToolbar(mymR.string.AssistanceCard_Title1)
        displayBeginFragment()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this activity from elsewhere logs another
        // open event.
        baseViewModel.pushOpenScreenEvent("CONTACT_ASSISTANCE", "CONTACT_ASSISTANCE")
    }

    override fun initObservers() {
        // CLOSE finishes the activity directly, whichever screen is showing.
        baseViewModel.gotoPage.observe(this) {
            when (it) {
                AssistanceNavigateTo.MAP_PAGE -> displayMapFragment()
                AssistanceNavigateTo.FORM_PAGE -> displayFormPageFragment()
                AssistanceNavigateTo.CLOSE -> finish()
            }
        }
        baseViewModel.submitRequestComplete.observe(this) {
            // The ending screen opens only when the result is true and the form is the current
            // screen, so a true value that arrives while another screen is showing does not jump
            // ahead.
            if (
                it
                && getCurrentFragment(R.id.roadside_ticket_submission_container)
                is FormFragment
            ) {
                displayEndingFragment()
            }
            // The outcome event is pushed for every emitted value, whatever screen is current,
            // with an empty last argument.
            if (it) {
                baseViewModel.pushClickEvent(
                    "CONTACT_ASSISTANCE_FORM",
                    "CLICK_SEND_BUTTON",
                    "OPEN_CONFIRMATION_PAGE",
                    ""
                )
            } else {
                baseViewModel.pushClickEvent(
                    "CONTACT_ASSISTANCE_FORM",
                    "CLICK_SEND_BUTTON",
                    "OPEN_ERROR_PAGE",
                    ""
                )
            }
        }
    }

    private fun displayBeginFragment() {
        // isDS() selects the white icon variant; otherwise the default icon is used.
        val iconResource =
            if (baseViewModel.isDS()) mymR.drawable.ic_assistance_big_white
            else mymR.drawable.ic_assistance_big
        val description = getString(mymR.string.AssistanceCard_Description_Text)
        val cta1 = getString(mymR.string.AssistanceCard_Description_CTA1)
        val cta2 = getString(mymR.string.AssistanceCard_Description_CTA2)
        val beginFragment =
            BeginFragment.newInstance(iconResource, "", description, cta1, cta2)
        replaceFragment(beginFragment, R.id.roadside_ticket_submission_container)
    }

    private fun displayMapFragment() {
        // Logging here rather than in the observer ties the event to every request for the map
        // page.
        baseViewModel.pushClickEvent(
            "CONTACT_ASSISTANCE",
            "CLICK_FORM_BUTTON",
            "OPEN_LOCATION_MAP",
            ""
        )
        val mapFragment = SubmissionMapFragment.newInstance()
        replaceFragment(mapFragment, R.id.roadside_ticket_submission_container)
    }

    private fun displayFormPageFragment() {
        val formFragment = FormFragment.newInstance()
        replaceFragment(formFragment, R.id.roadside_ticket_submission_container)
    }

    private fun displayEndingFragment() {
        val endingFragment = EndingFragment.newInstance()
        replaceFragment(endingFragment, R.id.roadside_ticket_submission_container)
    }

    override fun onBackPressed() {
        if (
            getCurrentFragment(R.id.roadside_ticket_submission_container)
            is EndingFragment
        ) {
            // From the ending screen, back closes the whole flow instead of running the base back
            // handling.
            finish()
        } else {
            super.onBackPressed()
        }
    }
}
