package com.lantera.amimobilemodule.viewmodel.onboarding.steps

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.model.app.App
import com.lantera.amimobilemodule.model.onboarding.OnboardingBundle
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteAppModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates
import org.koin.java.KoinJavaComponent

/**
 * ViewModel handling the display of navigation apps in the onboarding process.
 * This ViewModel stores the list of available navigation apps installed on the device
 * and allows the user to switch the current navigation app.
 */
class OnboardingStep_ChooseNavigationAppsViewModel(application: Application) : AndroidViewModel(application) {

    private val appRepository: AppRepository by KoinJavaComponent.inject(AppRepository::class.java)

    private val _installedApps = MutableLiveData<List<FavoriteAppModelView>>()
    val installedApps: LiveData<List<FavoriteAppModelView>> get() = _installedApps

    internal val _stepButtons = MutableLiveData<StepButtonsModelView>()
    val stepButtons: LiveData<StepButtonsModelView> get() = _stepButtons

    // Currently selected navigation app
    val favoriteApp: App?
        get() = _favoriteApp

    //region ---------------------------------- error handling ---------------------------------------------
    val errorSharedFlow: Flow<ResultError>
    private var errorHandler: ErrorEventHandler
    //endregion

    init {
        errorHandler = ErrorEventHandler()
        errorSharedFlow = errorHandler.errorSharedFlow
    }

    /**
     * The observer fires on every assignment, even when the value is unchanged, but not for the
     * initial null. stepButtons therefore stays empty until init assigns a favorite. postValue
     * lets it be set from the IO dispatcher.
     */
    private var _favoriteApp: App? by Delegates.observable<App?>(null) { _, _, newValue ->
        // Step buttons are enabled only while an app is chosen
        _stepButtons.postValue(StepButtonsModelView(newValue != null))
    }

    /**
     * Each call launches another collector, so calling it twice makes each locale emission load
     * the app list twice.
     */
    fun init(onboardingBundleFlow: StateFlow<OnboardingBundle>) {
        // Exceptions thrown here go to errorHandler and reach observers through errorSharedFlow.
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            // Take the favorite navigation app currently stored in the bundle
            _favoriteApp = onboardingBundleFlow.map { it.favoriteNavigationApp }.first()

            // map is used for its side effect. Every locale emission reloads the list, and collect
            // keeps running until viewModelScope is cancelled.
            appRepository.getAppChoiceForLocaleFlow().map { appChoiceForLocale ->
                val navigationList = appChoiceForLocale.navigation

                withContext(Dispatchers.Main) {
                    loadApps(navigationList)
                }

                navigationList
            }.collect()
        }
    }

    /**
     * Keeps only the navigation apps installed on the device and publishes them,
     * marking the favorite one. If a single app is installed and none is chosen yet,
     * that app becomes the favorite.
     *
     * @param navigationApps The navigation apps available for the current locale.
     */
    internal fun loadApps(navigationApps: List<App>) {
        val installedNavigationApps = navigationApps.filter { app ->
            isInstalled(app.packageName)
        }

        val installedAppsData = _installedApps
        val installedApps = installedNavigationApps.mapIndexed { index, app ->
            // Preselect default app logic
            if (_favoriteApp == null && installedNavigationApps.size == 1 && index == 0) {
                _favoriteApp = app
            }

            // This compares App instances with ==, while updateFavorite matches by packageName.
            FavoriteAppModelView(app = app, isFavorite = (_favoriteApp == app))
        }
        installedAppsData.postValue(installedApps)
    }

    fun updateFavorite(item: FavoriteAppModelView) {
        _favoriteApp = item.app
        // If no list has been published yet, only the favorite changes. The next loadApps call
        // marks it.
        val currentList = _installedApps.value ?: return
        val newList = currentList.map { existingItem ->
            when (existingItem.app.packageName) {
                item.app.packageName -> {
                    // Mark clicked app as favorite
                    existingItem.copy(isFavorite = true)
                }
                else -> {
                    // Unmark others
                    existingItem.copy(isFavorite = false)
                }
            }
        }
        // _installedApps.value reflects only posts already dispatched to the main thread.
        _installedApps.postValue(newList)
    }

    /**
     * Checks if a given application is installed on the device.
     *
     * @param packageName The package name of the application to check.
     */
    private fun isInstalled(packageName: String): Boolean {
        return ExternalIntentUtils.isPackageInstalled(getApplication<Application>(), packageName)
    }
}
