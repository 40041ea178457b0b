/*
 * Reads and writes the time and weather display toggles in the shared UI preferences and returns
 * the settings rows held by the use-case orchestrator. Every call passes straight through, so
 * nothing is cached here and a getter reflects the last setter call.
 */
package com.lantera.amimobilemodule.viewmodel.settings

import com.lantera.amimobilemodule.UseCaseOrchestrator
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISettingsRow
import com.lantera.amimobilemodule.tool_widgetcomponents.persistence.UiComponentPreferences
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseViewModel
import org.koin.java.KoinJavaComponent

class SettingsViewModel : ABaseViewModel() {

    /**
     * Koin resolves this lazily on first access.
     */
    private val uiComponentPreferences: UiComponentPreferences by KoinJavaComponent.inject(
        UiComponentPreferences::class.java)

    private val useCaseOrchestrator: UseCaseOrchestrator by KoinJavaComponent.inject(
        UseCaseOrchestrator::class.java)


    fun setTimePreferences(check: Boolean) {
        uiComponentPreferences.timeCondition = check
    }

    fun setWeatherPreferences(check: Boolean) {
        uiComponentPreferences.weatherCondition = check
    }

    fun getTimePreferences(): Boolean {
        return uiComponentPreferences.timeCondition
    }

    fun getWeatherPreferences(): Boolean {
        return uiComponentPreferences.weatherCondition
    }

    /**
     * The orchestrator's list is returned without a copy made here.
     */
    fun getSettingsRowList(): List<ISettingsRow> {
        return useCaseOrchestrator.settingsRowList
    }
}
