/*
 * Configures the app's use-case orchestrator by passing the base class fixed lists of submodule
 * facades, onboarding step groups, home, menu, tutorial and route actions, and settings rows. Two
 * lists are built with listOfNotNull so that entries left out by a flag or the API level simply
 * vanish. The overrides add the permissions asked for on the home landing screen, a connection
 * flow and a keep-screen-on flow. Both flows take their sources from the Koin global container or
 * from a shared handler object.
 */
package com.lantera.amimobilemodule

import android.Manifest
import android.os.Build

import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.orchestrator.AUseCaseOrchestrator
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.combineConditionsFlow
import com.lantera.amimobilemodule.common.ABaseUseCaseOrchestrator
import com.lantera.amimobilemodule.feature_magicbutton.MagicButtonFacade
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.view.actions.OpenTutorialBluetoothConfigAction
import com.lantera.amimobilemodule.feature_magicbutton.view.actions.OpenTutorialMagicButtonAction
import com.lantera.amimobilemodule.feature_magicbutton.view.onboarding.groups.MagicButtonOnboardingStepGroup
import com.lantera.amimobilemodule.feature_magicbutton.view.settings.MagicButtonSettingsRow
import com.lantera.amimobilemodule.feature_radioplayerweb.RadioPlayerWebFacade
import com.lantera.amimobilemodule.feature_radioplayerweb.view.actions.ConfigureRadioPlayerWebAction
import com.lantera.amimobilemodule.feature_radioplayerweb.view.actions.OpenRadioPlayerWebAction
import com.lantera.amimobilemodule.feature_radioplayerweb.view.settings.RadioSettingsRow
import com.lantera.amimobilemodule.theme_common.constants.Flags
import com.lantera.amimobilemodule.tool_audioplayer.AudioPlayerFacade
import com.lantera.amimobilemodule.tool_audioplayer.handler.AudioPlayerHandler
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.PlayerState
import com.lantera.amimobilemodule.tool_drive.view.actions.ConfigureTestDriveModeAction
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.view.actions.ConfigureMusicAction
import com.lantera.amimobilemodule.view.actions.ConfigureNavigationAction
import com.lantera.amimobilemodule.view.actions.ConfigurePhoneAction
import com.lantera.amimobilemodule.view.actions.OpenMusicAction
import com.lantera.amimobilemodule.view.actions.OpenNavigationAction
import com.lantera.amimobilemodule.view.actions.OpenPhoneAction
import com.lantera.amimobilemodule.view.actions.OpenTutorialPermissionAction
import com.lantera.amimobilemodule.view.actions.OpenTutorialSoundVolumeAction
import com.lantera.amimobilemodule.view.onboarding.groups.MainOnboardingStepGroup
import com.lantera.amimobilemodule.view.onboarding.groups.StartupDisclaimerStepGroup
import com.lantera.amimobilemodule.view.route.HomePageRouteAction
import com.lantera.amimobilemodule.view.route.RadioPlayerRouteAction
import com.lantera.amimobilemodule.view.tutorial.modelview.PermissionTutorialInfoModelView

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import org.koin.core.context.GlobalContext

/**
 * All lists are evaluated once, when the instance is constructed. The drive-mode flag and the SDK
 * check are therefore read at that moment, and the resulting lists stay fixed for the life of the
 * object.
 */
class UseCaseOrchestrator : ABaseUseCaseOrchestrator(
    subModuleList = listOf(
        AUseCaseOrchestrator.SubModuleBundle(facade = MagicButtonFacade),
        AUseCaseOrchestrator.SubModuleBundle(facade = AudioPlayerFacade),
        AUseCaseOrchestrator.SubModuleBundle(facade = RadioPlayerWebFacade),
    ),
    onboardingStepGroupList = listOf(
        StartupDisclaimerStepGroup(),
        MagicButtonOnboardingStepGroup(),
        MainOnboardingStepGroup()
    ),
    homeActionList = listOf(
        OpenNavigationAction(),
        OpenPhoneAction(),
        OpenRadioPlayerWebAction(),
        OpenMusicAction()
    ),
    menuActionList = listOfNotNull(
        ConfigureNavigationAction(),
        ConfigurePhoneAction(),
        ConfigureMusicAction(),
        ConfigureRadioPlayerWebAction(),
        if (Flags.IS_DRIVE_MODE_TEST_SCREEN_ENABLED) { ConfigureTestDriveModeAction() } else { null }
    ),
    tutorialActionList = listOf(
        OpenTutorialBluetoothConfigAction(),
        OpenTutorialSoundVolumeAction(),
        OpenTutorialMagicButtonAction(),
        OpenTutorialPermissionAction(
            listOfNotNull(
                // Deal with exceptional cases for tutorial
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // ANSWER_PHONE_CALLS exists only from API 26 (O). Below that level the branch
                    // yields null and listOfNotNull drops it, so the tutorial receives two
                    // permission entries instead of three.
                    PermissionTutorialInfoModelView(permission = Manifest.permission.ANSWER_PHONE_CALLS, infoLabelKey = "ME_52")
                } else { null },
                PermissionTutorialInfoModelView(permission = Manifest.permission.CALL_PHONE, infoLabelKey = "ME_53"),
                PermissionTutorialInfoModelView(permission = Manifest.permission.READ_CONTACTS, infoLabelKey = "ME_54"),
            )
        ),
    ),
    routeActionList = listOf(
        HomePageRouteAction(),
        RadioPlayerRouteAction()
    ),
    settingsRowList = listOf(
        RadioSettingsRow(),
        MagicButtonSettingsRow()
    )
) {
    // The result is coarse location first, followed by whatever MagicButtonFacade requires. Array
    // + builds a new array and does not remove duplicates, so a permission that appears in both
    // would be listed twice.
    override fun getHomeLandingPermissions(): Array<String> {
        return arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ) + MagicButtonFacade.getPermissionRequiredList()
    }

    override fun isConnectedFlow(): Flow<Boolean> {
        // The repository is looked up in Koin on every call. Koin must already be started, or
        // GlobalContext.get() throws.
        return GlobalContext.get().get<MagicButtonRepository>().isMagicButtonPairedFlow()
    }

    override fun isKeepScreenOnFlow(): Flow<Boolean> {
        // The app-foreground flow is paired with a boolean that is true only while the player is
        // in Play. combineConditionsFlow merges the two into the keep-screen-on signal.
        return combineConditionsFlow(
            GlobalContext.get().get<AppStateHandler>().isAppForegroundFlow,
            AudioPlayerHandler.playerStateFlow.map { it == PlayerState.Play }.distinctUntilChanged()
        )
    }
}
