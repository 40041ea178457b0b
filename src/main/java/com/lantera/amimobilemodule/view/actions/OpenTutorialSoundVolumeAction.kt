/*
 * Menu action keyed "ME_09" that opens the sound volume tutorial screen. It takes no arguments and
 * overrides no icon method.
 */
package com.lantera.amimobilemodule.view.actions

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.view.tutorial.SoundVolumeTutorialFragment

class OpenTutorialSoundVolumeAction :
    ACommonAction("OpenTutorialSoundVolumeAction", "ME_09") {
    /**
     * permissionCheck is never called, and the tutorial opens right away.
     */
    override suspend fun execute(activity: FragmentActivity, permissionCheck: suspend (Array<String>) -> Boolean) {
        activity.replaceFragment(
            SoundVolumeTutorialFragment.newInstance(),
            "SoundVolumeTutorialFragment",
            true
        )
    }
}
