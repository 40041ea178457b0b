/*
 * Opens the magic button tutorial by replacing the current fragment in the given activity.
 */
package com.lantera.amimobilemodule.feature_magicbutton.view.actions

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_magicbutton.view.tutorial.MagicButtonTutorialFragment

/**
 * The two strings go to ACommonAction as this action's identifiers.
 */
class OpenTutorialMagicButtonAction : ACommonAction(
    "OpenTutorialMagicButtonAction",
    "ME_35"
) {
    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        // permissionCheck is never called; each run builds a new tutorial fragment instance.
        activity.replaceFragment(MagicButtonTutorialFragment.newInstance(),
            "SoundVolumeTutorialFragment",
            true)
    }

}
