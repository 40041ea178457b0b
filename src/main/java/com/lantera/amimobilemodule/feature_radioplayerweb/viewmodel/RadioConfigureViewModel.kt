/*
 * Builds the list shown on the favorites screen and adds or removes stations from favorites. On
 * creation it combines the repository's favorite-stations flow with the localized label "RP_03".
 * It then turns each station into a favorite row, puts a header first when any favorites exist,
 * and publishes the result to stations on the main thread. updateFavoriteStation checks the
 * repository's add or remove limit and then writes a new favorites list through the repository.
 * Coroutine failures are handled by errorHandler.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListHeaderModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading.LoadingEventHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

import org.koin.java.KoinJavaComponent

class RadioConfigureViewModel constructor(application: Application) : AndroidViewModel(application) {
    /**
     * Koin inject returns a Lazy, so the repository is resolved only on the first access of
     * radioPlayerRepository.
     */
    private val radioPlayerRepositoryDelegate = KoinJavaComponent.inject<RadioPlayerRepository>(RadioPlayerRepository::class.java)
    private val radioPlayerRepository: RadioPlayerRepository get() = radioPlayerRepositoryDelegate.value

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    private val loadingHandler = LoadingEventHandler()
    private val _stations: MutableLiveData<List<IRadioListModelView>> = MutableLiveData()
    val stations : LiveData<List<IRadioListModelView>> = _stations
    val loadingLiveData: LiveData<Boolean> = loadingHandler.loadingLiveData

    init {
        // Collection runs on IO for the lifetime of viewModelScope, and exceptions thrown in the
        // collector go to errorHandler's coroutine exception handler.
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            // combine emits only once both flows have produced a value, then again on each change
            // of either, pairing the latest favorites with the latest header title.
            radioPlayerRepository.getFavoriteStationsStateFlow()
                .combine(LabelManager.getLabelFlow("RP_03")) { elt1, elt2 -> Pair(elt1, elt2) }
                .collect { (test, headTitle) ->
                    val favorites = test
                        .map { station -> RadioListModelView(true, station) }
                        .toMutableList<IRadioListModelView>()
                    // An empty favorites list gets no header, so the screen receives an empty
                    // list. The header's last flag is evaluated before insertion: three favorites
                    // give true and a four-item list, and one favorite gives false.
                    if (favorites.isNotEmpty()) {
                        favorites.add(0, RadioListHeaderModelView(headTitle,true, favorites.size > 1))
                    }
                    // LiveData.value must be set on the main thread, so the code switches away
                    // from the IO dispatcher.
                    withContext(Dispatchers.Main) {
                        _stations.value = favorites
                    }
                }
        }
    }

    /**
     * Returns false when the repository's limit refuses the change. Removal filters out every
     * entry equal to item.station, and addition appends item.station to the end of the current
     * value.
     */
    fun updateFavoriteStation(item: RadioListModelView) : Boolean {
        return if (item.isFavorite) {
            radioPlayerRepository.let {
                if (it.canRemoveStationFromFavorite()) {
                    it.setFavoriteStations(it.getFavoriteStationsStateFlow().value.filter { fav -> fav != item.station })
                    true
                } else false
            }
        } else {
            radioPlayerRepository.let {
                if (it.canAddStationToFavorite()) {
                    it.setFavoriteStations(it.getFavoriteStationsStateFlow().value + listOf(item.station))
                    true
                } else false
            }
        }
    }

    /**
     * Exposes the same removal check that updateFavoriteStation applies before removing.
     */
    fun canRemoveStation(): Boolean {
        return radioPlayerRepository.canRemoveStationFromFavorite( )
    }
}
