/*
 * Pairs a tag string with a factory lambda that builds the Fragment for one onboarding step when
 * called.
 */
package com.lantera.amimobilemodule.arch_sub_module_structure.model

import androidx.fragment.app.Fragment

data class OnBoardingStepItem(
    val stepContentTag: String,
    val factory: () -> Fragment
)
