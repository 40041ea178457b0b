/*
 * Declares coordinate validation on Float values and reverse geocoding of Double coordinates into
 * an AddressGeocoder.
 */
package com.base.domain.repository

import com.base.domain.entities.AddressGeocoder

interface MapRepository {
    fun isValidCoordinates(latitude: Float, longitude: Float): Boolean
    fun getLocationAddress(latitude: Double, longitude: Double): AddressGeocoder
}
