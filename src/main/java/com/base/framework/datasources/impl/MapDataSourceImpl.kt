/*
 * Delegates a latitude/longitude pair to mapUtils.findAddressFromLocation and returns its
 * AddressGeocoder unchanged, giving the data layer reverse geocoding.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.MapDataSource
import com.base.domain.entities.AddressGeocoder
import com.base.utils.MapUtils

class MapDataSourceImpl constructor(private val mapUtils: MapUtils) : MapDataSource {

    override fun getLocationAddress(latitude: Double, longitude: Double): AddressGeocoder {
        return mapUtils.findAddressFromLocation(latitude, longitude)
    }
}
