/*
 * Home-page action that opens the radio player: it logs a click analytics event, then shows a new
 * RadioPlayerFragment through replaceFragment unless that fragment is already the current one, and
 * it supplies the home icon drawable.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.view.actions

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.getCurrentFragment
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.feature_radioplayerweb.R
import com.lantera.amimobilemodule.feature_radioplayerweb.view.RadioPlayerFragment
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent

class OpenRadioPlayerWebAction : ACommonAction("OpenRadioPlayerWebAction", "HP_02") {

    override suspend fun getIconImageBundle(context: Context) = ImageBundle.from(R.drawable.ic_radio_home)

    override suspend fun execute(activity: FragmentActivity, permissionCheck: suspend (Array<String>) -> Boolean) {
        // The event is sent before the fragment check, so a tap is tracked even when the player is
        // already on screen.
        AnalyticsTracker.track(AnalyticsEvent.action("homepage", "click::Button", "open-radio"))

        val fragment = activity.getCurrentFragment()
        // Skipping the replace when the player is already showing keeps repeated taps from
        // recreating the player fragment on top of itself.
        if (fragment !is RadioPlayerFragment) {
            activity.replaceFragment(
                RadioPlayerFragment.newInstance(),
                "RadioPlayerFragment",
                true
            )
        }
    }

}
