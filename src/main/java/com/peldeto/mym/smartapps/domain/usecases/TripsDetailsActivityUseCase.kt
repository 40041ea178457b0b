/*
 * Lets the trip-details host page through the trips list shared by TripsProviderRepository by
 * index, reporting list size, the trip at an index and whether it is invalid. Navigation menu
 * visibility is derived from the current position and the first and last valid positions.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.TripsProviderRepository

class TripsDetailsActivityUseCase(
    private val tripsProviderRepository: TripsProviderRepository
) {
    fun getTripPosition(tripBO: TripBOMyM?): Int {
        return tripsProviderRepository.getTripPosition(tripBO)
    }

    fun getTripsSize(): Int {
        return tripsProviderRepository.trips.size
    }

    fun getTripByPosition(position: Int): TripBOMyM? {
        // Indexes the list directly with no size check.
        return tripsProviderRepository.trips[position]
    }

    fun isTripInvalid(position: Int): Boolean {
        val tripBO: TripBOMyM? = tripsProviderRepository.trips[position]
        // A null entry counts as invalid before the repository check runs.
        return tripBO == null || tripsProviderRepository.isTripInvalid(tripBO)
    }

    fun getFirstValidPosition(tripsSize: Int): Int{
        return 0
    }

    fun getLastValidPosition(tripsSize: Int): Int{
        return tripsSize -1
    }

    fun isMenuActionNextVisible(position: Int, firstValidPosition: Int): Boolean {
        return position > 0 && position > firstValidPosition
    }

    fun isMenuActionPreviousVisible(position: Int, tripsSize: Int, lastValidPosition: Int): Boolean {
        // Example: with 5 trips and last valid position 4, position 3 shows the action and
        // position 4 does not.
        return position < tripsSize - 1 && position < lastValidPosition
    }

}
