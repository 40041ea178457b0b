package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lantera.amimobilemodule.feature_radioplayerweb.model.IRadioListModelView
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.ResultError
import com.lantera.amimobilemodule.tool_widgetcomponents.viewmodel.error.ErrorEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import org.koin.java.KoinJavaComponent
import java.util.Collections

class RadioSettingsViewModel : ViewModel() {
    /**
     * Inject the used repository.
     */
    private val radioPlayerRepository: RadioPlayerRepository by KoinJavaComponent.inject(RadioPlayerRepository::class.java)

    /**
     * Coroutine exception handler.
     */
    private var errorHandler = ErrorEventHandler()
    val errorSharedFlow: Flow<ResultError> = errorHandler.errorSharedFlow

    /**
     * List of custom stations.
     *
     * @return the observable live data.
     */
    val favoriteStations: LiveData<List<Station>> get() = _favoriteStations
    private val _favoriteStations = MutableLiveData<List<Station>>()

    /**
     * List of stations.
     *
     * @return the observable live data.
     */
    val stations: LiveData<List<IRadioListModelView>> get() = _stations
    private val _stations = MutableLiveData<List<IRadioListModelView>>()

    /**
     * Only the first favorites emission is taken, so later repository changes do not replace the
     * list being edited here.
     */
    init {
        viewModelScope.launch(Dispatchers.IO + errorHandler.coroutineExceptionHandler) {
            val favoriteStations = radioPlayerRepository.getFavoriteStationsStateFlow().first()
            withContext(Dispatchers.Main) {
                // A mutable copy is stored because updatePosition casts the value to MutableList
                // and edits it in place.
                _favoriteStations.postValue(favoriteStations.toMutableList())
            }
        }
    }

    /**
     * Change the item position of the station list.
     *
     * @param from the starting position of the station to be moved.
     * @param to   the ending position of the station to be moved.
     */
    fun updatePosition(from: Int, to: Int) {
        // Until init has delivered the favorites there is nothing to reorder.
        val favoriteStations = _favoriteStations.value ?: return
        // Swaps the two entries in place without posting, so observers are not notified. Both
        // indices must be valid or swap throws IndexOutOfBoundsException.
        Collections.swap(favoriteStations as MutableList<Station>, from, to)
    }

    /**
     * Save the change.
     */
    fun save() {
        // Saving is skipped while favorites are still unloaded; otherwise the in-place reordered
        // list is written.
        radioPlayerRepository.setFavoriteStations(_favoriteStations.value ?: return)
    }
}
