/*
 * Reports whether the Magic Button onboarding step is done and opens its screen. The step counts
 * as completed when the user skipped it, or otherwise when the first value of the repository's
 * connection flow says the button is connected. Starting the step replaces the current fragment in
 * the given activity with the onboarding main fragment, tagged by that fragment's class name.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.groups

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.IOnboardingStepGroup
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.MagicButtonOnboardingMainFragment

import kotlinx.coroutines.flow.firstOrNull

import org.koin.java.KoinJavaComponent.inject

internal class MagicButtonOnboardingStepGroup : IOnboardingStepGroup(MagicButtonOnboardingStepGroup::class.java.simpleName) {

    /**
     * Resolved lazily through Koin on first access.
     */
    private val magicButtonRepository: MagicButtonRepository by inject(MagicButtonRepository::class.java)

    override suspend fun isCompleted(): Boolean {
        // The skip flag short-circuits, so the connection flow is collected only when onboarding
        // was not skipped; firstOrNull suspends until the first emission or until the flow
        // completes.
        return if (magicButtonRepository.hasUserSkippedMagicButtonOnboarding) true
        else magicButtonRepository.isMagicButtonConnectedFlow().firstOrNull().safe()
    }

    override fun start(activity: FragmentActivity) {
        activity.replaceFragment(
            MagicButtonOnboardingMainFragment.newInstance(
                "onboarding_flow_request_key"
            ), MagicButtonOnboardingMainFragment::class.java.simpleName, allowStateLoss = true
        )
    }


}
