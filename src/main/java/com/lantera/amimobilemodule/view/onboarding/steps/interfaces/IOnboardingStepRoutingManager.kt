/*
 * Routing contract for moving between onboarding steps.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.interfaces

import com.lantera.amimobilemodule.view.onboarding.modelview.StepItemModelView

interface IOnboardingStepRoutingManager {

    suspend fun redirectToNextStep(isFirst: Boolean = false)
    suspend fun performFlowCompletion()
    /**
     * Not suspending, so it can be called outside a coroutine, unlike the other two.
     */
    fun performBackToStep(stepItem: StepItemModelView)
}
