/*
 * Loads the app choices for one action and splits them into installed and suggested lists for the
 * settings screen. reloadApps reads the current choice once, checks each package on the device,
 * and publishes both lists, marking the installed app that matches the stored favourite.
 * updateFavorite stores a new favourite and reloads, so the marks follow it.
 */
package com.lantera.amimobilemodule.viewmodel.settings

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import com.lantera.amimobilemodule.view.settings.modelview.AppSettingsModelView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent

/**
 * The apps offered for one [action] (music or navigation) in the user's country: the installed
 * ones, with the favourite marked, and the ones the user may download.
 */
class AppSettingsViewModel(application: Application, private val action: AppSettingsAction) : AndroidViewModel(application) {

    private val appRepository: AppRepository by KoinJavaComponent.inject(AppRepository::class.java)

    private val _installedApps = MutableLiveData<List<AppSettingsModelView>>()
    val installedApps: LiveData<List<AppSettingsModelView>>
        get() = _installedApps

    private val _suggestedApps = MutableLiveData<List<AppSettingsModelView>>()
    val suggestedApps: LiveData<List<AppSettingsModelView>>
        get() = _suggestedApps

    fun reloadApps() {
        viewModelScope.launch {
            // first() takes the value current at the call, so later changes to the choice only
            // show after another reloadApps.
            val choice = appRepository.getAppChoiceForLocaleFlow().first()
            val apps = if (action == AppSettingsAction.MUSIC) choice.music else choice.navigation
            val favorite = appRepository.getFavoriteApp(action)
            // partition keeps the configured order within each list; an app that is not installed
            // goes to the suggested list and is never marked favourite.
            val (installed, suggested) = apps.partition {
                ExternalIntentUtils.isPackageInstalled(getApplication(), it.packageName)
            }
            _installedApps.value = installed.map {
                // When favorite is null or matches no package, no installed row is marked.
                AppSettingsModelView(it.name, it.packageName, it.icon, it.packageName == favorite)
            }
            _suggestedApps.value = suggested.map { AppSettingsModelView(it.name, it.packageName, it.icon, false) }
        }
    }

    /**
     * The action passed here may differ from the one this model shows; the reload still lists only
     * this model's action.
     */
    fun updateFavorite(action: AppSettingsAction, packageName: String) {
        appRepository.updateFavorite(action, packageName)
        reloadApps()
    }

    companion object {
        fun factory(application: Application, action: AppSettingsAction): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AppSettingsViewModel(application, action) as T
            }
    }
}
