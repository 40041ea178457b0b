/*
 * Bundles dashboard trip figures stored as strings, trips grouped by category with nullable lists,
 * a separate list of category keys, a visibility flag and an error code that defaults to 0.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM

data class DashboardTripData (
    var newTripsCount: String = "",
    var tripCountForCurrentCar: String = "",
    var tripCategoryMap: Map<TripCategoryMyM, List<TripBOMyM>?> = mapOf(),
    var tripCategoryMapKeysSortedList: List<TripCategoryMyM> = listOf(),
    var isOtherCategoriesVisible: Boolean = false,
    var errorCode: Int = 0
)
