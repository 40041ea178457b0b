/*
 * Builds the home screen's button and menu lists from the orchestrator's action lists, with labels
 * from the current label bundle, and relays the weather and time display preferences as two
 * boolean flows. The init block first starts favourite detection for any missing music or
 * navigation favourite. It then starts three collectors on viewModelScope, so all of them stop
 * when the view model is cleared. The UI observes the LiveData lists and maps a tapped item's
 * actionTag back to its action through the two redirection lookups.
 */
package com.lantera.amimobilemodule.viewmodel.home

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.UseCaseOrchestrator
import com.lantera.amimobilemodule.arch_sub_module_structure.abstracts.ACommonAction
import com.lantera.amimobilemodule.basics_common.commons.common.MutableStateNoDefaultFlow
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.getLabel
import com.lantera.amimobilemodule.tool_widgetcomponents.persistence.UiComponentPreferences
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.abstracts.ABaseAndroidViewModel
import com.lantera.amimobilemodule.view.home.modelview.HomeButtonItemModelView
import com.lantera.amimobilemodule.view.menu.modelview.MenuItemModelView
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent.inject

class HomeViewModel(application: Application) : ABaseAndroidViewModel(application) {
    /**
     * Koin's inject returns a lazy delegate, so each dependency is resolved on first access. The
     * init block reads appRepository straight away, so that one is resolved during construction.
     */
    private val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)
    internal val appRepository: AppRepository by inject(AppRepository::class.java)
    internal val useCaseOrchestrator: UseCaseOrchestrator by inject(UseCaseOrchestrator::class.java)
    private val _buttonListData = MutableLiveData<List<HomeButtonItemModelView>>()
    /**
     * Callers get a read-only view; only this class assigns new lists.
     */
    fun getButtonListLiveData(): LiveData<List<HomeButtonItemModelView>> = _buttonListData
    private val _menuListData = MutableLiveData<List<MenuItemModelView>>()
    fun getMenuListLiveData(): LiveData<List<MenuItemModelView>> = _menuListData
    /**
     * Fed only by the preference collector in init, always as a pair with the time flow.
     */
    private val _weatherFlow = MutableStateNoDefaultFlow<Boolean>()
    val weatherStateFlow: Flow<Boolean> get() = _weatherFlow

    private val _timeFlow = MutableStateNoDefaultFlow<Boolean>()
    val timeStateFlow: Flow<Boolean> get() = _timeFlow

    private val uiComponentPreferences: UiComponentPreferences by inject(UiComponentPreferences::class.java)


    /**
     * Favourite detection runs before the collectors start, so the favourite flows can later pick
     * up whatever favourite it stores.
     */
    init {
        initCommonAppFavoriteFallbackRoutine()

        viewModelScope.launch(Dispatchers.IO) {
            async {
                // combine emits nothing until all three flows have emitted at least once. The two
                // favourite values are ignored and act only as triggers, so any favourite or label
                // change rebuilds the whole button list.
                combine(
                    appRepository.getFavoriteAppFlow(AppSettingsAction.MUSIC),
                    appRepository.getFavoriteAppFlow(AppSettingsAction.NAVIGATION),
                    LabelManager.getLabelBundleFlow()
                ) { _, _, bundle ->
                    withContext(Dispatchers.Main) {
                        // LiveData.value may only be set on the main thread, hence the switch away
                        // from IO.
                        _buttonListData.value = useCaseOrchestrator.homeActionList.map {
                            HomeButtonItemModelView(
                                label = bundle.getLabel(it.labelKey),
                                iconDrawable = it.getIconImageBundle(application),
                                actionTag = it.tag
                            )
                        }
                    }
                }.collect()
            }
        }


        // viewModelScope runs on the main dispatcher by default, so this collector can set value
        // directly without withContext.
        viewModelScope.launch {
            async {
                LabelManager.getLabelBundleFlow().collect { bundle ->
                    _menuListData.value = useCaseOrchestrator.menuActionList.map {
                        MenuItemModelView(
                            icon = it.getIconImageBundle(application)?.imageResId,
                            title = bundle.getLabel(it.labelKey),
                            actionTag = it.tag
                        )
                    }
                }
            }
        }

        viewModelScope.launch(Dispatchers.IO) {
            // After both preferences have emitted once, every change to either one re-emits both
            // values, even the one that did not change.
            combine(uiComponentPreferences.weatherFlow, uiComponentPreferences.timeFlow) { weather, time ->
                withContext(Dispatchers.Main){
                    _weatherFlow.tryEmit(weather)
                    _timeFlow.tryEmit(time)
                }
            }.collect()
        }

    }

    /**
     * Returns null when no action has this tag. If two actions share a tag, the first one in the
     * list wins.
     */
    fun getHomeActionRedirection(actionTag: String): ACommonAction? =
        useCaseOrchestrator.homeActionList.firstOrNull { it.tag == actionTag }

    fun getMenuActionRedirection(actionTag: String): ACommonAction? =
        useCaseOrchestrator.menuActionList.firstOrNull { it.tag == actionTag }

    fun isConnectedFlow() = useCaseOrchestrator.isConnectedFlow()


    /**
     * Each favourite is checked only once, at construction, and each missing one gets its own
     * watcher.
     */
    @Deprecated("deve essere spostato in un package specifico per use case o generalizzato")
    private fun initCommonAppFavoriteFallbackRoutine() {
        if (!appRepository.hasFavoriteApp(AppSettingsAction.MUSIC))
            startFirstAppDetectionRoutine(AppSettingsAction.MUSIC)
        if (!appRepository.hasFavoriteApp(AppSettingsAction.NAVIGATION))
            startFirstAppDetectionRoutine(AppSettingsAction.NAVIGATION)
    }

    private fun startFirstAppDetectionRoutine(appAction: AppSettingsAction) {
        // The job is referenced inside its own body so the watcher can cancel itself after storing
        // a favourite.
        var internalJob: Job? = null
        internalJob = viewModelScope.launch {
            // Only true values pass the filter, so the search re-runs each time the app comes to
            // the foreground. For example, with candidates [A, B] where only B is installed, B is
            // saved and the watcher stops. If no candidate is installed, the watcher keeps waiting
            // for the next foreground.
            appStateHandler.isAppForegroundFlow.filter { it }.collect {
                getApplication<Application>().let { application ->
                    appRepository.getAppChoiceAppList(appAction)
                        .firstOrNull {
                            // The order of the candidate list sets the priority: the first
                            // installed package is chosen.
                            ExternalIntentUtils.isPackageInstalled(
                                application,
                                it.packageName
                            )
                        }
                        ?.let {
                            // add specified value
                            appRepository.updateFavorite(
                                appAction, it.packageName
                            )
                            // a favourite has been found, stop watching the foreground state
                            internalJob?.cancel("$appAction first search completed")
                        }
                }
            }
        }
    }
}
