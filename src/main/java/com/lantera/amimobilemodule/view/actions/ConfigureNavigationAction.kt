/*
 * Menu action labelled by key "ME_01" that shows a map icon. When executed, it opens the app
 * settings screen on its NAVIGATION section by swapping in AppSettingsFragment under the tag
 * "AppSettingsFragment".
 */
package com.lantera.amimobilemodule.view.actions

import android.content.Context

import androidx.fragment.app.FragmentActivity

import com.lantera.amimobilemodule.R
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.model.ImageBundle
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import com.lantera.amimobilemodule.view.settings.AppSettingsFragment

class ConfigureNavigationAction :
    ACommonAction(
        tag = "ConfigureNavigationAction",
        labelKey = "ME_01"
    ) {

    override suspend fun getIconImageBundle(context: Context): ImageBundle =
        ImageBundle.from(R.drawable.ic__865_on_map_solid)

    /**
     * permissionCheck is never called, so no permission prompt comes before the screen opens.
     */
    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        // The NAVIGATION argument alone decides which settings section the shared fragment shows.
        activity.replaceFragment(
            AppSettingsFragment.newInstance(AppSettingsAction.NAVIGATION),
            "AppSettingsFragment",
            true
        )
    }
}
