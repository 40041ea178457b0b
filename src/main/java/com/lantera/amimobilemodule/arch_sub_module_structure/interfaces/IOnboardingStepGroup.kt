package com.lantera.amimobilemodule.arch_sub_module_structure.interfaces

import androidx.fragment.app.FragmentActivity

/**
 * A group of onboarding steps run at start-up, named by [name]. The first group that is not
 * completed is started on the container activity.
 */
abstract class IOnboardingStepGroup(val name: String) {

    abstract suspend fun isCompleted(): Boolean

    abstract fun start(activity: FragmentActivity)
}
