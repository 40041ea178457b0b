/*
 * Decides whether the main onboarding is finished and, if not, opens OnboardingMainFragment.
 * isCompleted first checks a persisted completion flag. It then requires a favourite for each
 * installed navigation or music app, and saved favourite radios or a skipped radio step. Finally
 * it needs either favourite contacts, or a skipped contacts step without contact permission. When
 * those last checks pass it stores the flag, so later calls return true at the first branch
 * without consulting the repositories. Collaborators are resolved lazily through Koin.
 */
package com.lantera.amimobilemodule.view.onboarding.groups

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.IOnboardingStepGroup
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.basics_common.commons.extensions.view.replaceFragment
import com.lantera.amimobilemodule.persistence.Condition
import com.lantera.amimobilemodule.persistence.Preferences
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.repository.RadioOnboardingRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import com.lantera.amimobilemodule.view.onboarding.OnboardingMainFragment
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import kotlinx.coroutines.flow.firstOrNull
import org.koin.java.KoinJavaComponent.inject

class MainOnboardingStepGroup : IOnboardingStepGroup(MainOnboardingStepGroup::class.java.simpleName) {

    private val appRepository: AppRepository by inject(AppRepository::class.java)
    private val radioOnboardingRepository: RadioOnboardingRepository by inject(RadioOnboardingRepository::class.java)
    private val contactRepository: ContactRepository by inject(ContactRepository::class.java)
    private val preferences: Preferences by inject(Preferences::class.java)
    private val permissionHandler: PermissionHandler by inject(PermissionHandler::class.java)

    override suspend fun isCompleted(): Boolean {
        // Branches are tried top to bottom and the first true one decides; e.g. navigation
        // installed with no favourite returns false even when favourite contacts exist.
        when {
            preferences.getCondition(Condition.ONBOARDING_PERSISTENCE_IS_COMPLETED) -> {
                return true
            }

            appRepository.hasAppInstalled(AppSettingsAction.NAVIGATION) && !appRepository.hasFavoriteApp(
                AppSettingsAction.NAVIGATION
            ) -> {
                return false
            }

            appRepository.hasAppInstalled(AppSettingsAction.MUSIC) && !appRepository.hasFavoriteApp(
                AppSettingsAction.MUSIC
            ) -> {
                return false
            }

            // The radio step counts as unfinished only when no favourite radio is saved and the
            // user has not skipped it; either one lets the check pass.
            !radioOnboardingRepository.hasFavoriteRadiosSaved()
                    && !radioOnboardingRepository.hasUserSkippedRadioOnboarding -> {
                return false
            }

            // Reaching here means the app and radio checks passed, so favourite contacts alone
            // complete onboarding and the flag is persisted.
            contactRepository.hasFavoriteContacts() -> {
                preferences.setCondition(
                    Condition.ONBOARDING_PERSISTENCE_IS_COMPLETED,
                    true
                )
                return true
            }

            else -> {
                // Without favourite contacts, completion needs both a missing READ_CONTACTS
                // permission and a recorded skip; e.g. permission granted but no favourites
                // returns false and nothing is stored.
                return if (!hasContactPermission() && hasUserSkippedContactsStep()) {
                    preferences.setCondition(
                        Condition.ONBOARDING_PERSISTENCE_IS_COMPLETED,
                        true
                    )
                    true
                } else false
            }
        }
    }

    override fun start(activity: FragmentActivity) {
        val tag = OnboardingMainFragment::class.java.simpleName
        // The same request key string is passed by StartupDisclaimerStepGroup to its fragment.
        val fragment = OnboardingMainFragment.newInstance("onboarding_flow_request_key")
        // replace puts a fresh OnboardingMainFragment even if one with this tag is already
        // present.
        activity.replaceFragment(
            frag = fragment,
            tag = tag
        )
    }

    private fun hasUserSkippedContactsStep(): Boolean {
        return preferences.getCondition(Condition.ONBOARDING_HAS_USER_SKIPPED_CONTACTS_STEP)
    }

    /**
     * Reads only the first value the permission flow emits; firstOrNull gives null for an empty
     * flow, and the result is passed through safe() to yield a Boolean.
     */
    private suspend fun hasContactPermission() =
        permissionHandler.isPermissionEnabledFlow(Manifest.permission.READ_CONTACTS)
            .firstOrNull().safe()
}
