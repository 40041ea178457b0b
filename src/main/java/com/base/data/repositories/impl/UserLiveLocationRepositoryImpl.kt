/*
 * Passes live location calls straight to the Google GMS location data source.
 */
package com.base.data.repositories.impl

import android.location.Location
import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.base.domain.repository.UserLiveLocationRepository

class UserLiveLocationRepositoryImpl(private val userLiveLocationGoogleGmsDataSource: UserLiveLocationGoogleGmsDataSource) :
    UserLiveLocationRepository {

    /**
     * Each location update goes to locationResultCallback.
     */
    override fun startLocationUpdates(locationResultCallback: (location: Location) -> Unit) =
        userLiveLocationGoogleGmsDataSource.startLocationUpdates(locationResultCallback)

    /**
     * Returns Unit, so no location comes back from this call itself.
     */
    override fun getLastLocation() = userLiveLocationGoogleGmsDataSource.getLastLocation()

    override fun stopLocationUpdates() = userLiveLocationGoogleGmsDataSource.stopLocationUpdates()
}
