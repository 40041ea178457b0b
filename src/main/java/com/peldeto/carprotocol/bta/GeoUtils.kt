package com.peldeto.carprotocol.bta

/**
 * Coordinates helpers of the BTA protocol: the same rule as the SmartApps library's.
 */
class GeoUtils {
    companion object {
        /**
         * True if both values are degrees in range (an unknown coordinate is stored out of range).
         */
        fun isValidCoordinates(latitude: Float, longitude: Float): Boolean =
            com.peldeto.carprotocol.smartapps.util.GeoUtils.isValidCoordinates(latitude, longitude)
    }
}
