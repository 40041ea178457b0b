/*
 * Holds mutable flags and one message string for an empty tab view, all defaulting to false or an
 * empty string.
 */
package com.base.domain.entities

data class DashboardTabEmptyViewData(
    var isEmpty: Boolean = false,
    var isInitNoTripsBluetoothTutorial: Boolean = false,
    var initNoTrips: Boolean = false,
    var initNoTripsMessage: String = "",
    var initNoTripWithBTAActivated: Boolean = false,

)
