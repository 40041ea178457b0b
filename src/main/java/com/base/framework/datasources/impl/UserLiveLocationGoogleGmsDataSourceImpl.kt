/*
 * Streams device locations from the Google Play services fused location provider to a single
 * Kotlin callback. startLocationUpdates stores the callback, removes any earlier subscription, and
 * subscribes one shared LocationCallback that forwards every location in each batch.
 * getLastLocation sends the cached last fix to the same callback, so startLocationUpdates must run
 * first to initialise the lateinit property. All instances share one LocationRequest that asks for
 * balanced-power updates.
 */
package com.base.framework.datasources.impl

import android.content.Context
import android.location.Location
import android.os.Looper

import com.base.data.datasources.UserLiveLocationGoogleGmsDataSource
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class UserLiveLocationGoogleGmsDataSourceImpl(
    context: Context
) : UserLiveLocationGoogleGmsDataSource {
    private var fusedLocationProviderClient: FusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
    private lateinit var locationResultCallback: ((location: Location) -> Unit)

    /**
     * A single callback object is reused so that removeLocationUpdates can match and remove the
     * same subscription. Each batch may hold several locations, and they are forwarded in order.
     */
    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            for (location in locationResult.locations) {
                locationResultCallback(location)
            }
        }
    }

    override fun startLocationUpdates(locationResultCallback: (location: Location) -> Unit){
        this.locationResultCallback = locationResultCallback
        stopLocationUpdates()
        // Passing the main looper means location results are delivered on the main thread.
        fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            locationCallback,
            Looper.getMainLooper()
        )
    }

    override fun getLastLocation() {
        // lastLocation can succeed with a null location when no fix is cached; the let skips that
        // case. No failure listener is attached, so errors reach no one.
        fusedLocationProviderClient.lastLocation
            .addOnSuccessListener { location: Location? ->
                location?.let {
                    locationResultCallback(location)
                }
            }
    }

    override fun stopLocationUpdates() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
    }

    companion object {
        private const val UPDATE_INTERVAL = 60_000L
        /**
         * 60_000 / 6 = 10_000 ms, so updates are requested about once a minute but may arrive as
         * often as every 10 seconds when faster fixes are available.
         */
        private const val FASTEST_UPDATE_INTERVAL = UPDATE_INTERVAL / 6

        val locationRequest: LocationRequest = LocationRequest.create()
            .apply {
                interval = UPDATE_INTERVAL
                fastestInterval = FASTEST_UPDATE_INTERVAL
                priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            }
    }
}
