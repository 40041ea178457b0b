/*
 * Serves the radio onboarding step. It fetches recommended stations, wraps each one in a
 * StationItemModelView for display, and saves the user's picks back as favorite stations through
 * the injected RadioPlayerRepository.
 */
package com.lantera.amimobilemodule.repository

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.repository.interfaces.IRadioOnboardingRepository
import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView
import kotlinx.coroutines.flow.firstOrNull
import org.koin.java.KoinJavaComponent.inject

/**
 * Repository used in onboarding stage prior to the user choosing radios
 */

class RadioOnboardingRepository : IRadioOnboardingRepository {

    var hasUserSkippedRadioOnboarding: Boolean = false

    private val radioPlayerRepository by inject<RadioPlayerRepository>(RadioPlayerRepository::class.java)
    override suspend fun getRecommendedStationsForLocale(requireBearers: Boolean): List<StationItemModelView> {
        // Only the first emission is taken. If the flow completes without emitting, the result is
        // null and the method returns an empty list.
        val list = radioPlayerRepository.getRecommendedStationsForLocaleFlow(requireBearers)
            .firstOrNull()

        val returnList = list?.map {
            // The original Station is kept in rawData so that saving can pass it back unchanged.
            // The image is the first multimedia URL, or null.
            StationItemModelView(name = it.name, description = it.description, imageUrl = it.multimedia?.firstOrNull()?.url, id = it.rpuid, rawData = it)
        }.orEmpty()

        return returnList
    }

    override suspend fun saveFavoriteStationList(stationList: List<StationItemModelView>) {
        // Every rawData must be a Station, otherwise the cast throws. Items built by
        // getRecommendedStationsForLocale meet this.
        radioPlayerRepository.setFavoriteStations(stationList.map { it.rawData as Station })
    }

    override suspend fun hasFavoriteRadiosSaved(): Boolean {
        return radioPlayerRepository.hasFavoriteStations()
    }
}
