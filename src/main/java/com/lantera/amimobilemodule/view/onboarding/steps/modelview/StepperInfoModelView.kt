/*
 * Groups the list of step items with a title label for a stepper display.
 */
package com.lantera.amimobilemodule.view.onboarding.steps.modelview

import com.lantera.amimobilemodule.view.onboarding.modelview.StepItemModelView

data class StepperInfoModelView(
    val stepItemList: List<StepItemModelView>,
    val titleLabel: String,
)
