/*
 * Turns a latitude and longitude into a non-null AddressGeocoder.
 */
package com.base.data.datasources

import com.base.domain.entities.AddressGeocoder

interface MapDataSource {
    fun getLocationAddress(latitude: Double, longitude: Double): AddressGeocoder
}
