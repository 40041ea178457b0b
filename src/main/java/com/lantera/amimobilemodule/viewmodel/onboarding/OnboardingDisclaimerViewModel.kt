/*
 * Records through the injected startup repository that the onboarding disclaimer has been shown.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding

import com.lantera.amimobilemodule.repository.StartupRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import org.koin.java.KoinJavaComponent.inject

class OnboardingDisclaimerViewModel : ABaseViewModel() {

    private val startupRepository: StartupRepository by inject(StartupRepository::class.java)

    /**
     * Delegates directly; any persistence or repeat-call handling lives in the repository.
     */
    fun setDisclaimerShowed(){
        startupRepository.setDisclaimerShowed()
    }
}
