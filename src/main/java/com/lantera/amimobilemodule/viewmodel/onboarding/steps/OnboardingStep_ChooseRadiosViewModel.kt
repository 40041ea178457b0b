/*
 * Backs the onboarding step where the user picks favorite radio stations from a recommended list.
 * init reads the favorites already in the onboarding bundle once, then loads recommended stations
 * on the IO dispatcher while the loading handler is active and sorts them by name. loadStations
 * publishes each station with its favorite flag, plus a button state that is true when at least
 * one favorite exists. updateFavorite toggles a station in the shared favorites map and
 * republishes, but only after init has loaded the station list.
 */
package com.lantera.amimobilemodule.viewmodel.onboarding.steps

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lantera.amimobilemodule.model.onboarding.OnboardingBundle
import com.lantera.amimobilemodule.repository.RadioOnboardingRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading.LoadingEventHandler
import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.FavoriteStationModelView
import com.lantera.amimobilemodule.view.onboarding.steps.modelview.StepButtonsModelView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import org.koin.java.KoinJavaComponent

class OnboardingStep_ChooseRadiosViewModel(application: Application) : AndroidViewModel(application) {
    private val radioOnboardingRepository : RadioOnboardingRepository by KoinJavaComponent.inject(RadioOnboardingRepository::class.java)

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow : Flow<ResultError> = errorHandler.errorSharedFlow

    private val _favoriteStationModelView = MutableLiveData<List<FavoriteStationModelView>>()
    val favoriteStationModelView : LiveData<List<FavoriteStationModelView>> get() = _favoriteStationModelView

    /**
     * Keyed by station id, so each station counts once; every change assigns a new map instead of
     * mutating this one.
     */
    private var favoriteStations = mapOf<Long, StationItemModelView>()

    /**
     * Adds the station if it is absent and fewer than 10 are held, otherwise removes it; tapping
     * an eleventh station changes nothing. A null station id throws.
     */
    fun updateFavorite(item : FavoriteStationModelView) {
        if (!favoriteStations.containsKey(item.station.id!!)) {
            // No more than 10 favorites can be selected
            if (favoriteStations.size < 10) {
                favoriteStations = favoriteStations.plus(item.station.id!! to item.station)
                reloadStations()
            }
        } else {
            favoriteStations = favoriteStations.minus(item.station.id!!)
            reloadStations()
        }
    }

    fun getFavoriteRadios(): List<StationItemModelView>
    {
        // Ordered by name, not by the order the stations were picked.
        return favoriteStations.values.toList().sortedBy{ it.name }
    }

    /**
     * Assigned only in init, after the repository call succeeds.
     */
    private lateinit var stations : List<StationItemModelView>
    /**
     * Holds false until loadStations reports whether any favorite exists.
     */
    private val _stepButtons = MutableLiveData(StepButtonsModelView(false))
    val stepButtons : LiveData<StepButtonsModelView> get() = _stepButtons

    private val loadingHandler = LoadingEventHandler()
    val loadingLiveData : LiveData<Boolean> = loadingHandler.loadingLiveData

    fun init(onboardingBundleFlow : StateFlow<OnboardingBundle>) {
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            // first() reads the bundle's current value once, so later bundle updates are not
            // followed; with duplicate ids, associateBy keeps the last station.
            favoriteStations = onboardingBundleFlow.map { it.favoriteRadios.associateBy { s -> s.id!! } }.first()
            try {
                loadingHandler.loadingBrace { stations = radioOnboardingRepository.getRecommendedStationsForLocale(true).sortedBy { it.name } }
                loadStations(stations)
            } catch (e: Throwable) {
                errorHandler.errorSharedFlow.tryEmit(ResultError(e))
            }
        }
    }

    private fun loadStations(list : List<StationItemModelView>) {
        // postValue is needed because init calls this from an IO thread.
        _stepButtons.postValue(StepButtonsModelView(favoriteStations.isNotEmpty()))
        val favoriteStationModelViews = list.map { FavoriteStationModelView(it, favoriteStations.containsKey(it.id!!)) }
        _favoriteStationModelView.postValue(favoriteStationModelViews)
    }

    private fun reloadStations() {
        // Stations are only available once init has loaded them
        if (::stations.isInitialized) {
            loadStations(stations)
        }
    }

    fun setAsSkipped() {
        // Only sets the repository flag; the favorites map is left as it is.
        radioOnboardingRepository.hasUserSkippedRadioOnboarding = true
    }
}
