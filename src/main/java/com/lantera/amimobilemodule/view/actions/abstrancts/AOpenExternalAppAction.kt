/*
 * Opens the user's favorite external app for a settings action, or the in-app settings screen for
 * that action when it has no favorite. The repository is injected lazily through Koin and looked
 * up with the action. A non-null result goes straight to a redirect. A null result starts a
 * coroutine that runs the drive-mode check before showing settings.
 */
package com.lantera.amimobilemodule.view.actions.abstrancts

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.tool_drive.view.dialog.extensions.checkDriveModeWarning
import com.lantera.amimobilemodule.tool_widgetcomponents.view.dialog.DialogUiManager
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import com.lantera.amimobilemodule.view.settings.AppSettingsFragment
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

abstract class AOpenExternalAppAction(tag: String, labelKey: String) : ACommonAction(tag, labelKey) {

    private val appRepository: AppRepository by KoinJavaComponent.inject(AppRepository::class.java)

    fun launchAppOrSettings(activity: FragmentActivity, action: AppSettingsAction) {
        val favoriteApp = appRepository.getFavoriteApp(action)
        if (favoriteApp == null) {
            // The coroutine is tied to the activity's lifecycle, so it is cancelled if the
            // activity is destroyed first.
            activity.lifecycleScope.launch {
               //Warning if driving mode
                DialogUiManager.checkDriveModeWarning(activity) {
                    // This runs only as the callback passed to checkDriveModeWarning, so settings
                    // open only when that check invokes it.
                    activity.replaceFragment(
                        AppSettingsFragment.newInstance(action),
                        "AppSettingsFragment",
                        true
                    )
                }
            }
        } else {
            ExternalIntentUtils.redirectToApp(activity, favoriteApp)
        }
    }
}
