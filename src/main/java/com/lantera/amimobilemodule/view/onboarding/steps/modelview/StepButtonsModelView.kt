/*
 * Carries a single flag telling whether a step's confirm action is enabled.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.modelview

data class StepButtonsModelView(
    val isConfirmedEnabled: Boolean,
)
