/*
 * Builds the radio station list for the UI: a favorites section under a labelled header, then
 * every locale station grouped under first-letter headers. init combines the repository's
 * favorite-stations flow with the "RP_03" label flow and rebuilds the whole list on each emission.
 * Locale stations are fetched once, with the loading handler, and then cached. The header letters
 * gathered during a rebuild back getLetters, and getHeaderPosition searches the last published
 * list. updateFavoriteStation replaces the repository's favorites list, subject to its add and
 * remove limits.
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
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.loading.LoadingEventHandler

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

import org.koin.java.KoinJavaComponent

class RadioListViewModel(application: Application) : AndroidViewModel(application) {

    private val radioPlayerRepository: RadioPlayerRepository by KoinJavaComponent.inject(RadioPlayerRepository::class.java)

    private val _stations = MutableLiveData<List<IRadioListModelView>>()
    val stations: LiveData<List<IRadioListModelView>> = _stations

    private var letters = listOf<String>()
    /**
     * Null until the first emission in init fetches locale stations; every later emission reuses
     * this list, so it is never refetched for this view model.
     */
    private var stationsForLocale : List<Station>? = null

    fun getLetters() = letters

    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    internal val loadingHandler = LoadingEventHandler()
    val loadingLiveData: LiveData<Boolean> = loadingHandler.loadingLiveData

    /**
     * Each call launches another collector, so this is meant to run once. Exceptions go to
     * errorHandler and surface on errorSharedFlow. isReorderRequired only takes effect on the
     * favorites header when there are at least two favorites.
     */
    fun init(isReorderRequired: Boolean) {
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            val listFlow = radioPlayerRepository.getFavoriteStationsStateFlow()
            val labelFlow = LabelManager.getLabelFlow("RP_03")
            listFlow.combine(labelFlow) { list, headerLabel ->
                return@combine Pair(list, headerLabel)
            }.collect { pair ->
                val stations = pair.first
                val headerLabel = pair.second

                val headerLetters = mutableListOf<String>()
                val listHeaderFavoriteStation = mutableListOf<IRadioListModelView>()
                stations.forEach {
                    listHeaderFavoriteStation.add(RadioListModelView(true, it))
                }
                // Only the first fetch runs inside loadingBrace, so the loading state is shown
                // just for that call and not for later favorite or label changes.
                val stationsList = stationsForLocale ?: loadingHandler.loadingBrace {
                    val stationsL = radioPlayerRepository.getStationsForLocaleFlow().first()
                    stationsForLocale = stationsL
                    stationsL
                }
                val stationsListHeaderList = mutableListOf<IRadioListModelView>()
                stationsList.forEach {
                    // A header is inserted whenever the first letter changes from the previous station
                    if (!(stationsListHeaderList.isNotEmpty() &&
                                (stationsListHeaderList.last() as? RadioListModelView)?.station?.let { station -> createHeader(station) } == createHeader(it))) {
                        // Headers follow the repository's order. For example, "Alpha", "apex",
                        // "Bravo", "5FM" gives A, B and 123. A letter that recurs later, after a
                        // different one, gets a second header, so headerLetters can hold
                        // duplicates.
                        val model = RadioListHeaderModelView(createHeader(it))
                        headerLetters.add(model.header)
                        stationsListHeaderList.add(model)
                    }
                    // The favorite flag comes from equality with an entry in the current favorites
                    // list.
                    stationsListHeaderList.add(RadioListModelView(stations.contains(it), it))
                }
                letters = headerLetters

                if (listHeaderFavoriteStation.isNotEmpty()) {
                    // The favorites header goes at index 0 only when favorites exist, so with no
                    // favorites the list starts directly at the first letter header.
                    listHeaderFavoriteStation.add(0, RadioListHeaderModelView(headerLabel, true, isReorderRequired && listHeaderFavoriteStation.size > 1))
                }

                // LiveData.value may only be set on the main thread, while this collector runs on
                // IO.
                withContext(Dispatchers.Main) {
                    _stations.value = listHeaderFavoriteStation.plus(stationsListHeaderList)
                }
            }
        }
    }

    /**
     * Any query starting with a non-letter matches the first header whose first character is not a
     * letter, normally "123". The favorites header is a candidate too. Returns -1 when nothing has
     * been published or nothing matches.
     */
    fun getHeaderPosition(header: String): Int {
        stations.value?.let { list ->
            return list.indexOfFirst {
                it is RadioListHeaderModelView &&
                        if (!header.first().isLetter())
                            !it.header[0].isLetter()
                        else
                            it.header == header
            }
        }
        return -1
    }

    private fun createHeader(item: Station) : String {
        // A null name counts as empty and falls through to "123". Root-locale uppercasing keeps
        // headers independent of the device language.
        val firstLetter = (item.name ?: "").take(1).uppercase(Locale.ROOT).firstOrNull()
        return if (firstLetter != null && firstLetter.isLetter()) firstLetter.toString() else "123"
    }

    /**
     * Returns false and changes nothing when the repository refuses the addition or removal.
     * Otherwise the whole list is rebuilt from the StateFlow's current value, and removal drops
     * every entry equal to the station.
     */
    fun updateFavoriteStation(item: RadioListModelView): Boolean {
        if (item.isFavorite) {
            if (!radioPlayerRepository.canRemoveStationFromFavorite()) return false
            radioPlayerRepository.setFavoriteStations(radioPlayerRepository.getFavoriteStationsStateFlow().value.filterNot { it == item.station })
        }
        else {
            if (!radioPlayerRepository.canAddStationToFavorite()) return false
            radioPlayerRepository.setFavoriteStations(radioPlayerRepository.getFavoriteStationsStateFlow().value.plus(item.station))
        }

        return true
    }

    fun canRemoveStation(): Boolean = radioPlayerRepository.canRemoveStationFromFavorite()

}
