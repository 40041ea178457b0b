/*
 * Feeds the shared radio-list connector base with the repository's favorite-stations state flow,
 * and tags the list apart from the all-stations list.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import android.app.Application

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.abstracts.ARadioListConnectorViewModel

import kotlinx.coroutines.flow.Flow

class FavoriteRadioListConnectorViewModel constructor(application: Application) : ARadioListConnectorViewModel(application) {
    override fun getStationListSourceFlow(): Flow<List<Station>> {
        return radioPlayerRepository.getFavoriteStationsStateFlow()
    }

    override fun getCurrentStationListTag(): String {
        // Returning the companion constant keeps the tag string defined in one place.
        return AUDIOPLAYER_TAG
    }

    companion object {
        const val AUDIOPLAYER_TAG = "favorite_radio"
    }
}
