package com.peldeto.carprotocol.bta

/**
 * Coordinates helpers of the BTA protocol.
 */
class GeoUtils {
    companion object {
        /**
         * True if both values are degrees in range (an unknown coordinate is stored out of range).
         */
        fun isValidCoordinates(latitude: Float, longitude: Float): Boolean =
            latitude in -90f..90f && longitude in -180f..180f
    }
}
