/*
 * Menu action labelled by key "ME_03" that shows a music note icon. When executed, it opens the
 * app settings screen on its MUSIC section by swapping in AppSettingsFragment under the tag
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

class ConfigureMusicAction :
    ACommonAction(
        tag = "ConfigureMusicAction",
        labelKey = "ME_03"
    ) {

    override suspend fun getIconImageBundle(context: Context): ImageBundle =
        ImageBundle.from(R.drawable.ic_music_note_home_menu)

    /**
     * permissionCheck is never called, so no permission prompt comes before the screen opens.
     */
    override suspend fun execute(
        activity: FragmentActivity,
        permissionCheck: suspend (Array<String>) -> Boolean
    ) {
        // The MUSIC argument alone decides which settings section the shared fragment shows.
        activity.replaceFragment(
            AppSettingsFragment.newInstance(AppSettingsAction.MUSIC),
            "AppSettingsFragment",
            true
        )
    }
}
