/*
 * Gives the domain layer map lookups by handing coordinates straight to MapUtils, which resolves
 * an address or checks coordinates.
 */
package com.base.data.repositories.impl

import com.base.domain.entities.AddressGeocoder
import com.base.domain.repository.MapRepository
import com.base.utils.MapUtils

class MapRepositoryImpl(private val mapUtils: MapUtils) : MapRepository {

    override fun getLocationAddress(latitude: Double, longitude: Double): AddressGeocoder {
        return mapUtils.findAddressFromLocation(latitude, longitude)
    }

    /**
     * Takes Float coordinates, while getLocationAddress takes Double; no conversion happens here.
     */
    override fun isValidCoordinates(latitude: Float, longitude: Float): Boolean {
        return mapUtils.isValidCoordinates(latitude, longitude)
    }
}
