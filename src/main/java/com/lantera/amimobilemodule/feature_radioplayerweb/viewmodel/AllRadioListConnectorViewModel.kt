/*
 * Feeds the shared radio-list connector base with the repository's locale-based suggested
 * stations, and marks this list with its own tag.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel

import android.app.Application

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.viewmodel.abstracts.ARadioListConnectorViewModel

import kotlinx.coroutines.flow.Flow

class AllRadioListConnectorViewModel constructor(application: Application) : ARadioListConnectorViewModel(application) {
    override fun getStationListSourceFlow(): Flow<List<Station>> {
        return radioPlayerRepository.getSuggestedStationsForLocaleFlow()
    }

    override fun getCurrentStationListTag(): String {
        // The tag is what tells this list apart from the favorites list, which returns a different
        // constant.
        return AUDIOPLAYER_TAG
    }

    companion object {
        const val AUDIOPLAYER_TAG = "all_radio"
    }
}
