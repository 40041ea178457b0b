/*
 * Builds the favourites-management list: stations for the current locale, filtered by the search
 * text, grouped under one-character header rows and flagged as favourite or not. The init block
 * combines the repository's favourite-stations flow with searchMutableStateFlow, so any change to
 * either rebuilds the whole list and posts it to stations on the main thread. The locale stations
 * are fetched once, inside the loading brace, and then cached in stationsForLocale.
 * updateFavoriteStation writes the new favourites set back to the repository, which re-emits it
 * and refreshes the list.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListHeaderModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.model.RadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading.LoadingEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import org.koin.java.KoinJavaComponent

class RadioManageFavoriteViewModel(application: Application) : AndroidViewModel(application) {

    private val radioPlayerRepository: RadioPlayerRepository by KoinJavaComponent.inject(RadioPlayerRepository::class.java)

    private val _stations = MutableLiveData<List<IRadioListModelView>>()
    val stations: LiveData<List<IRadioListModelView>> = _stations

    val searchMutableStateFlow = MutableStateFlow("")

    private var errorHandler = ErrorEventHandler()

    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    private val loadingHandler = LoadingEventHandler()

    val loadingLiveData: LiveData<Boolean> = loadingHandler.loadingLiveData


    /**
     * Cache for the locale station list; once set, later emissions such as search typing skip the
     * fetch and the loading indicator.
     */
    private var stationsForLocale: List<Station>? = null

    /**
     * Returns false without changing anything when the repository refuses the removal or addition;
     * otherwise writes the new list and returns true.
     */
    fun updateFavoriteStation(item: RadioListModelView): Boolean {
        if (item.isFavorite) {
            //remove
            if (radioPlayerRepository.canRemoveStationFromFavorite()) {
                radioPlayerRepository.setFavoriteStations(
                    radioPlayerRepository.getFavoriteStationsStateFlow().value.filterNot {
                        // Removes every entry equal to the tapped station, not just the first.
                        it == item.station
                    })
            } else {
                return false
            }
        } else {
            //add
            if (radioPlayerRepository.canAddStationToFavorite()) {
                radioPlayerRepository.setFavoriteStations(
                    radioPlayerRepository.getFavoriteStationsStateFlow().value + item.station)
            } else {
                return false
            }
        }
        return true
    }

    fun canRemoveStation() = radioPlayerRepository.canRemoveStationFromFavorite()

    // Stations whose name doesn't start with a letter are grouped under "123"
    private fun createHeader(item: Station) = item.name.orEmpty()
        .take(1)
        .uppercase()
        .let {
            // For example "radio one" gives "R", "9 FM" gives "123", and a null or empty name
            // gives "" and so also falls under "123".
            if (it.firstOrNull()?.isLetter() == true) it else "123"
        }

    init {
        // Exceptions thrown while collecting go to errorHandler and surface through
        // errorSharedFlow.
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            combine(radioPlayerRepository.getFavoriteStationsStateFlow(), searchMutableStateFlow) { favStations, text ->
                favStations to text
            }.collect { (favStations, text) ->
                val stations = stationsForLocale ?: loadingHandler.loadingBrace {
                    // Only the first emission of the locale flow is taken, so later updates from
                    // that flow are not picked up.
                    radioPlayerRepository.getStationsForLocaleFlow().first().also {
                        stationsForLocale = it
                    }
                }

                val result = mutableListOf<IRadioListModelView>()
                stations.filter {
                    // Case-insensitive prefix match; an empty search text matches every station
                    // with a non-null name.
                    it.name?.startsWith(text, true).safe()
                }.forEach { item ->
                    var isHeaderNeeded = true
                    if (result.isNotEmpty()) {
                        //check for header
                        val lastHeader = result.last() as? RadioListModelView
                        val lastHeaderString = lastHeader?.station?.let { createHeader(it) }
                        // Only the previous row is compared, so stations from one group get a
                        // single header only if the repository returns them next to each other.
                        if (lastHeaderString == createHeader(item)) {
                            isHeaderNeeded = false
                        }
                    }

                    if (isHeaderNeeded) {
                        result.add(
                            RadioListHeaderModelView(
                                header = createHeader(item)
                            )
                        )
                    }
                    result.add(
                        RadioListModelView(
                            isFavorite = favStations.contains(item),
                            station = item
                        )
                    )
                }

                // LiveData.value must be set on the main thread, while the list is built on IO.
                withContext(Dispatchers.Main) {
                    _stations.value = result
                }
            }
        }
    }
}
