/*
 * Keeps a state flow of whether the GPS provider is on. It starts from a direct check, and while
 * startGpsStatusRoutine runs, each provider-change broadcast re-checks the provider and updates
 * the flow.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import timber.log.Timber

/**
 * Tracks whether the GPS location provider is switched on.
 */
class GpsStatusHandler(private val context: Context) {

    private val locationManager: LocationManager? =
        context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager

    /**
     * Seeded at construction, so collectors get a value before the routine starts; locationManager
     * is declared above so it is already set when this check runs.
     */
    private val gpsStatusMutableStateFlow: MutableStateFlow<Boolean> = MutableStateFlow(isGpsEnabled())
    val gpsStatusStateFlow: StateFlow<Boolean> = gpsStatusMutableStateFlow

    /**
     * An exception from the system call, or a missing LocationManager, reads as disabled.
     */
    fun isGpsEnabled(): Boolean =
        runCatching { locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true }
            .getOrDefault(false)

    /**
     * Follows the provider changes until the calling coroutine is cancelled.
     */
    suspend fun startGpsStatusRoutine() {
        callbackFlow {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    trySend(isGpsEnabled())
                }
            }
            context.registerReceiver(receiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
            // Sends the current state once after registering, so a change made before registration
            // is not missed.
            trySend(isGpsEnabled())
            awaitClose { context.unregisterReceiver(receiver) }
        }.collect { enabled ->
            Timber.d("GpsStatusHandler :: gps enabled :: $enabled")
            gpsStatusMutableStateFlow.value = enabled
        }
    }
}
