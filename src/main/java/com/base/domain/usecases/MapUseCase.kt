/*
 * Looks up an address for a latitude and longitude through the map repository. It moves the call
 * onto the Default dispatcher so that the suspending caller's thread is not blocked.
 */
package com.base.domain.usecases

import com.base.domain.entities.AddressGeocoder
import com.base.domain.repository.MapRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MapUseCase(private val mapRepository: MapRepository) {

    suspend fun getLocationAddress(latitude: Double, longitude: Double): AddressGeocoder {
        return withContext(Dispatchers.Default) {
            return@withContext mapRepository.getLocationAddress(latitude, longitude)
        }
    }
}
