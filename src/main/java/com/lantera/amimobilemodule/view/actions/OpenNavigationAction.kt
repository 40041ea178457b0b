/*
 * Home-page action keyed "HP_00" with a guidance icon. Executing it records an "open-nav" click
 * event and then hands off to launchAppOrSettings from AOpenExternalAppAction with the NAVIGATION
 * settings section.
 */
package com.lantera.amimobilemodule.view.actions

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.view.actions.abstrancts.AOpenExternalAppAction
import com.lantera.amimobilemodule.view.settings.AppSettingsAction

class OpenNavigationAction(
) : AOpenExternalAppAction("NavigationOpenAction", "HP_00") {
    override suspend fun getIconImageBundle(context: Context): ImageBundle =
        ImageBundle.from(R.drawable.ic__027_guidance_solid)


    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        // Tracking runs first, before any app or settings screen is launched.
        AnalyticsTracker.track(AnalyticsEvent.action("homepage", "click::Button", "open-nav"))
        // permissionCheck is not passed on, so this path asks for no permission.
        launchAppOrSettings(activity, AppSettingsAction.NAVIGATION)
    }
}
