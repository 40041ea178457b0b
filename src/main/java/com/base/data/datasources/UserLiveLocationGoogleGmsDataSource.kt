/*
 * Contract for live device location: start updates delivered to a callback, request the last
 * location, and stop updates.
 */
package com.base.data.datasources

import android.location.Location

interface UserLiveLocationGoogleGmsDataSource {
    fun startLocationUpdates(locationResultCallback: (location: Location) -> Unit)
    fun getLastLocation()
    fun stopLocationUpdates()
}
