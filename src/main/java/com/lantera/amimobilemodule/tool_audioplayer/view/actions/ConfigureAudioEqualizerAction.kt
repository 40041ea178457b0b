/*
 * Opens the audio equalizer screen by putting a new AudioEqualizerFragment into the activity
 * through the replaceFragment extension.
 */
package com.lantera.amimobilemodule.tool_audioplayer.view.actions

import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.tool_audioplayer.view.AudioEqualizerFragment

class ConfigureAudioEqualizerAction : ACommonAction("ConfigureAudioEqualizerAction", "Equalizer") {

    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        // The activity is the receiver here, so replaceFragment is invoked on it and gets the tag
        // "AudioEqualizerFragment" and the flag true.
        with(activity) {
            replaceFragment(
                AudioEqualizerFragment.newInstance(),
                "AudioEqualizerFragment",
                true
            )
        }
    }
}
