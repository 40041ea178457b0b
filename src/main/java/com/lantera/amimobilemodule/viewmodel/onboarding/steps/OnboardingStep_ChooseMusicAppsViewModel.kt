/*
 * Drives the onboarding step where the user picks a favorite music app. init seeds the current
 * favorite from the onboarding bundle, then collects the repository's locale app choices and, on
 * the main thread, turns the music list into installed apps flagged as favorite or not. The
 * favorite lives in an observable property, so each assignment also posts whether the step buttons
 * are enabled. updateFavorite swaps the favorite and re-posts the list with only the matching
 * package flagged. Failures in the init coroutine go to the error handler and surface through
 * errorSharedFlow.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding.steps

import android.app.Application
import androidx.annotation.MainThread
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
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.java.KoinJavaComponent

class OnboardingStep_ChooseMusicAppsViewModel(application: Application) : AndroidViewModel(application) {

    private val appRepository: AppRepository by KoinJavaComponent.inject(AppRepository::class.java)

    private val _installedApps = MutableLiveData<List<FavoriteAppModelView>>()
    val installedApps: LiveData<List<FavoriteAppModelView>>
        get() = _installedApps

    private val _stepButtons = MutableLiveData<StepButtonsModelView>()
    val stepButtons: LiveData<StepButtonsModelView>
        get() = _stepButtons

    /**
     * Every assignment, even of the same value, posts a new StepButtonsModelView whose flag is
     * true when a favorite is set.
     */
    private var _favoriteApp: App? by Delegates.observable(null) { _, _, newFavoriteApp ->
        _stepButtons.postValue(
            StepButtonsModelView(newFavoriteApp != null),
        )
    }

    val favoriteApp: App?
        get() = _favoriteApp

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    fun init(onboardingBundleFlow: StateFlow<OnboardingBundle>) {

        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {

            // first() reads only the bundle's current favorite, so later bundle changes are not
            // followed; it is set before any app list loads, so loadApps sees it.
            _favoriteApp = onboardingBundleFlow.map { it.favoriteMusicApp }.first()

            // The map runs for its side effect and collect() drives it, so every emission reloads
            // the list until the flow ends or viewModelScope is cancelled.
            appRepository.getAppChoiceForLocaleFlow()
                .map {
                    val apps = it.music
                    withContext(Dispatchers.Main) {
                        loadApps(apps)
                    }
                    return@map apps
                }
                .collect()
        }
    }

    @MainThread
    private fun loadApps(apps: List<App>) {
        _installedApps.postValue(
            apps
                .filter { isInstalled(it.packageName) }
                .let { installed ->
                    installed.mapIndexed { index, app ->
                        // A single installed app becomes the favorite when none is chosen yet
                        if (_favoriteApp == null && installed.size == 1 && index == 0) {
                            _favoriteApp = app
                        }
                        // Flags by App equality, while updateFavorite matches on packageName.
                        FavoriteAppModelView(app, _favoriteApp == app)
                    }
                },
        )
    }

    /**
     * If no list has been delivered yet, only the favorite (and the buttons) change.
     */
    fun updateFavorite(item: FavoriteAppModelView) {
        _favoriteApp = item.app
        _installedApps.value?.let { favorites ->
            _installedApps.postValue((favorites as MutableList<FavoriteAppModelView>).map { it.copy(isFavorite = it.app.packageName == item.app.packageName) })
        }
    }

    /**
     * Checks against the application context.
     */
    private fun isInstalled(packageName: String): Boolean = ExternalIntentUtils.isPackageInstalled(getApplication(), packageName)
}
