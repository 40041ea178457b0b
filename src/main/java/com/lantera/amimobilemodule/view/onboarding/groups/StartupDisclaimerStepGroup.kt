/*
 * Onboarding step for the startup disclaimer. It counts as complete once StartupRepository reports
 * the disclaimer as shown, and starting it replaces the current fragment with
 * OnboardingDisclaimerFragment.
 */
package com.lantera.amimobilemodule.view.onboarding.groups

import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.IOnboardingStepGroup
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.repository.StartupRepository
import com.lantera.amimobilemodule.view.onboarding.OnboardingDisclaimerFragment
import org.koin.java.KoinJavaComponent.inject

class StartupDisclaimerStepGroup : IOnboardingStepGroup(StartupDisclaimerStepGroup::class.java.simpleName) {

    private val startupRepository: StartupRepository by inject(StartupRepository::class.java)

    override suspend fun isCompleted(): Boolean {
        return startupRepository.isDisclaimerShowed()
    }

    override fun start(activity: FragmentActivity) {
        val tag = OnboardingDisclaimerFragment::class.java.simpleName
        // Uses the same request key as MainOnboardingStepGroup, together with the "DI_00" argument
        // passed as given.
        val fragment = OnboardingDisclaimerFragment.newInstance(
            "onboarding_flow_request_key",
            "DI_00"
        )

        activity.replaceFragment(
            frag = fragment,
            tag = tag
        )
    }
}
