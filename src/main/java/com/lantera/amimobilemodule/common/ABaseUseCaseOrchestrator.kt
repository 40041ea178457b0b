/*
 * Base orchestrator that always puts four built-in sub-module facades ahead of the subclass's own
 * sub-modules. It passes the onboarding, home, menu, tutorial, route and settings lists to
 * AUseCaseOrchestrator unchanged. Subclasses must also return an array of home-landing permission
 * strings.
 */
package com.lantera.amimobilemodule.common

import com.lantera.amimobilemodule.MainModuleFacade
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.IRouteAction
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.orchestrator.AUseCaseOrchestrator
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.IOnboardingStepGroup
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISettingsRow
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.basics_common.commons.CommonBasicsModuleFacade
import com.lantera.amimobilemodule.tool_drive.DriveModeFacade
import com.lantera.amimobilemodule.tool_widgetcomponents.WidgetComponentsFacade

abstract class ABaseUseCaseOrchestrator protected constructor(
    subModuleList: List<AUseCaseOrchestrator.SubModuleBundle>,
    onboardingStepGroupList: List<IOnboardingStepGroup>,
    homeActionList: List<ACommonAction>,
    menuActionList: List<ACommonAction>,
    tutorialActionList: List<ACommonAction>,
    routeActionList: List<IRouteAction>,
    settingsRowList: List<ISettingsRow>
) : AUseCaseOrchestrator(
    subModuleList = listOf<ISubModuleFacade>(
        CommonBasicsModuleFacade,
        MainModuleFacade,
        WidgetComponentsFacade,
        DriveModeFacade
    ).map {
        /**
         * Each facade is wrapped in a SubModuleBundle built from the facade alone. The four
         * built-ins keep this order and come before subModuleList, so a subclass that passes an
         * empty list still gets all four.
         */
        AUseCaseOrchestrator.SubModuleBundle(it)
    } + subModuleList,
    onboardingStepGroupList = onboardingStepGroupList,
    homeActionList = homeActionList,
    menuActionList = menuActionList,
    tutorialActionList = tutorialActionList,
    routeActionList = routeActionList,
    settingsRowList = settingsRowList
) {
    abstract fun getHomeLandingPermissions(): Array<String>
}
