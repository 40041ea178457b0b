/*
 * Contract for radio onboarding: suspending calls that fetch recommended stations for the locale,
 * optionally requiring bearers, check for saved favorites, and save a favorite list.
 */
package com.lantera.amimobilemodule.repository.interfaces

import com.lantera.amimobilemodule.view.onboarding.modelview.StationItemModelView

interface IRadioOnboardingRepository {
    suspend fun getRecommendedStationsForLocale(requireBearers: Boolean): List<StationItemModelView>
    suspend fun hasFavoriteRadiosSaved(): Boolean
    suspend fun saveFavoriteStationList(stationList: List<StationItemModelView>)
}
