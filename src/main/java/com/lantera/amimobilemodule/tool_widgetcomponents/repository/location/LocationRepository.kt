/*
 * Keeps the most recent location fix in a shared cached field and serves it either once or as a
 * stream. One-shot reads use the cached fix if it is young enough, and otherwise ask the fused
 * provider for its last known location. The streaming path first emits that last location, then
 * registers a high-accuracy update callback on the main looper that also refreshes the cache, and
 * removes the callback when collection ends. The permission-aware stream restarts each time the
 * coarse-location permission flow emits, and offers only the cached fix while permission is off.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents.repository.location

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.os.Looper
import android.os.SystemClock
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.basics_common.commons.extensions.toNanos
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.notNull
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

@SuppressLint("MissingPermission")
class LocationRepository(context: Context) {

    private val permissionHandler by inject<PermissionHandler>(PermissionHandler::class.java)

    private val client: FusedLocationProviderClient by lazy {
        LocationServices.getFusedLocationProviderClient(context)
    }

    var currentLocation: Location? = null

    /**
     * With no age limit the cached fix is returned as is. With a limit, a fix whose
     * elapsed-realtime age reaches maxLocationAge.toNanos counts as stale, and null is returned.
     */
    fun getReturnedLocationSync(maxLocationAge: Long? = null): Location? {
        return if (maxLocationAge != null) {
            if (currentLocation == null) null
            else {
                val duration = SystemClock.elapsedRealtimeNanos() - currentLocation!!.elapsedRealtimeNanos
                if (duration >= maxLocationAge.toNanos) null
                else currentLocation
            }
        } else {
            currentLocation
        }
    }

    /**
     * If the provider task fails or yields null and no cached fix exists, the coroutine resumes
     * with the task's exception, or with a RuntimeException when the task has none. The fallback
     * may return a cached fix older than maxLocationAge.
     */
    suspend fun getLastLocation(maxLocationAge: Long = 0.sec) = getReturnedLocationSync(maxLocationAge) ?: suspendCoroutine { cont ->
        // Falls back to the cached location when the provider returns nothing
        client.lastLocation.addOnCompleteListener{
            if (it.isSuccessful&&it.result != null) {
                currentLocation = it.result
                cont.resume(it.result)
            }
            else currentLocation?.let(cont::resume)
                ?: cont.resumeWithException(it.exception ?: RuntimeException("getLastLocation was interrupted without exception"))
        }
    }

    /**
     * Any Throwable, including the no-location case, is logged and turned into null.
     */
    suspend fun getLastLocationSafe(maxLocationAge: Long = 0.sec): Location? {
        return try {
            getLastLocation(maxLocationAge)
        } catch (e: Throwable) {
            Timber.d(e)
            null
        }
    }

    /**
     * interval serves both as the maximum cache age for the initial emission and as the normal,
     * fastest and maximum-wait interval of the update request.
     */
    private fun createLocationFlow(interval: Long, minDistance: Float): Flow<Location> = callbackFlow {
        // A failure here is swallowed, so the flow still goes on to register for live updates.
        runCatching { getLastLocation(interval) }.getOrNull()?.let {
            Timber.d("Last location retrieved: ${it}")
            trySend(it)
        }
        val resultCallback = object : LocationCallback() {
            override fun onLocationResult(result: LocationResult) {
                // The cache is overwritten on every result, even when lastLocation is null.
                currentLocation = result?.lastLocation
                result?.lastLocation.apply {
                    Timber.d("Location retrieved: ${result?.lastLocation}")
                    this?.let { trySend(it) } ?: Timber.d("Location returned is null")
                }
            }
        }
        LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(interval)
            .setFastestInterval(interval)
            .setMaxWaitTime(interval)
            .setSmallestDisplacement(minDistance)
            .let {
                // A failed registration closes the channel with that exception, so collectors see
                // the flow end with the error.
                client.requestLocationUpdates(it, resultCallback, Looper.getMainLooper())
                    .addOnFailureListener { exception ->
                        Timber.d("ERROR: getLocationFlow :: ${exception.message}")
                        close(exception)
                    }
            }

        // Runs both on collector cancellation and after close, so the callback is unregistered in
        // either case.
        awaitClose {
            Timber.d("ERROR: getLocationFlow :: close")
            client.removeLocationUpdates(resultCallback)
        }
    }

    fun getLocationFlow(interval: Long, minDistance: Float = 0f, isPermissionAware: Boolean = true): Flow<Location> = if (isPermissionAware) {
        // transformLatest cancels the previous inner flow on each new permission value, so live
        // updates stop through awaitClose when permission turns off.
        permissionHandler.isPermissionEnabledFlow(ACCESS_COARSE_LOCATION).transformLatest {
            emitAll(
                if (it) createLocationFlow(interval, minDistance)
                else flowOf(getReturnedLocationSync(interval)).notNull()
            )
        }
    } else {
        // Subscribes directly, with no reaction to later permission changes.
        createLocationFlow(interval, minDistance)
    }

}
