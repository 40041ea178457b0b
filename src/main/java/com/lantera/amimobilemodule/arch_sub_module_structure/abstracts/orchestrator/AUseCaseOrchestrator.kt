/*
 * Gathers the sub-module facades and the onboarding groups, action lists, routes and settings rows
 * that a subclass passes to the protected constructor. init and startRoutines pass each call on to
 * every facade, one at a time in list order. Subclasses supply the connection and keep-screen-on
 * state as flows.
 */
package com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.orchestrator

import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.IRouteAction
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.IOnboardingStepGroup
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISettingsRow
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

abstract class AUseCaseOrchestrator protected constructor(
    private val subModuleList: List<SubModuleBundle>,
    val onboardingStepGroupList: List<IOnboardingStepGroup>,
    val homeActionList: List<ACommonAction>,
    val menuActionList: List<ACommonAction>,
    val tutorialActionList: List<ACommonAction>,
    val routeActionList: List<IRouteAction>,
    val settingsRowList: List<ISettingsRow>,
) {
    data class SubModuleBundle(
        val facade: ISubModuleFacade,
    )

    open suspend fun init(context: Context) {
        /**
         * Each suspending init call finishes before the next facade's init starts.
         */
        subModuleList.forEach { it.facade.init(context) }
    }

    /**
     * Builds a new list on each read, in the same order as subModuleList.
     */
    val subModuleFacadeList: List<ISubModuleFacade>
        get() = subModuleList.map { it.facade }

    abstract fun isConnectedFlow(): Flow<Boolean>

    // Whether the screen should be kept on
    abstract fun isKeepScreenOnFlow(): Flow<Boolean>

    open suspend fun startRoutines(
        context: Context,
        coroutineScope: CoroutineScope,
    ) {
        // Facades are started one after another in list order, all with the same scope.
        subModuleList.forEach { it.facade.startRoutines(context, coroutineScope) }
    }
}
