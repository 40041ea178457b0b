/*
 * Finds the phone's current position for a vehicle identifier (VIN) and stores it per VIN through
 * the DAO, falling back from one location provider to another. saveLocation(vin, listener) checks
 * the fine-location permission. It then requests one GPS update, or, when GPS is off, shows a
 * dialog that leads either to the GPS settings or to the network provider. Each request creates a
 * TimeoutLocationListener with a 20000 ms timer, and whichever of the fix or the timer claims it
 * first decides the outcome. A fix is saved and passed to the caller, while a timeout goes to
 * onTimeout, which tries the network provider or the last known fix. currentVin and
 * locationProvider are shared mutable fields: each new request overwrites them.
 */
package com.base.framework.datasources.impl

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import com.base.domain.dao.SmartphoneSavedLocationDAO
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.R
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class SmartphoneLocationDataSource(val context: Context) : TimeoutListener {

    private val locationManager: LocationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val locationDAO: SmartphoneSavedLocationDAO = SmartphoneSavedLocationDAO(context)

    /**
     * Each location listener copies this when it is created and stores its result under that VIN;
     * the last-known lookup reads it when it runs.
     */
    private var currentVin: String? = null
    private var locationProvider: String? = null

    /**
     * Reads the stored location for the VIN and hands it straight to the callback on the calling
     * thread; realTime is not consulted.
     */
    fun getSavedLocation(vin: String, realTime: Boolean, callBackListener: CallBackListener<LocationBO?>) {
        callBackListener.invoke(locationDAO.getLocation(vin))
    }

    /**
     * Always returns null; the result arrives later through listener.onCurrentLocationRetrieved,
     * possibly as null when no recent fix exists. Without the permission only a warning is logged,
     * no request is made and the listener is not called.
     */
    fun saveLocation(vin: String, listener: SmartphoneLocationListener?): LocationBO? {
        // Set before any request so that the listener created next captures this VIN.
        this.currentVin = vin

        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED) {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                requestGPSLocation(listener)
            } else {
                try {
                    val builder = AlertDialog.Builder(context)
                    builder.setTitle(R.string.dialog_turn_gps_on_title)
                    builder.setMessage(R.string.dialog_turn_gps_on_message)
                    // The GPS request is registered before the settings screen opens, so the
                    // listener's onProviderEnabled can restart the request once the user switches
                    // GPS on.
                    builder.setPositiveButton(android.R.string.ok) { _, _ ->
                        requestGPSEnabled(listener)
                        val callGPSSettingIntent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                        context.startActivity(callGPSSettingIntent)
                    }
                    builder.setNegativeButton(android.R.string.cancel) { _, _ ->
                        requestNetworkLocation(listener)
                    }
                    val alert = builder.create()
                    // Outside touches cannot dismiss the dialog, so the choice is made through one
                    // of the two buttons.
                    alert.setCanceledOnTouchOutside(false)
                    alert.show()
                } catch (e: Exception) {
                    MyMLogger.w("Not currently in an activity. Could not create a dialog to enable GPS =>" + e.message)
                    requestNetworkLocation(listener)
                }
            }
        } else {
            MyMLogger.w("ACCESS_FINE_LOCATION permission not granted")
        }

        return null
    }

    /**
     * Stores a given location without any request, and also moves currentVin so that a later
     * last-known lookup deletes under this VIN.
     */
    fun saveLocation(vin: String, location: LocationBO) {
        this.currentVin = vin
        locationDAO.insertOrUpdateLocation(vin, location)
    }

    fun deleteLocation(vin: String) {
        locationDAO.deleteLocation(vin)
    }

    /**
     * Runs on the timer's thread. The work is posted to the main looper because
     * requestSingleUpdate with a null looper delivers callbacks on the calling thread's looper.
     */
    override fun onTimeout(sender: LocationListener?, listener: SmartphoneLocationListener?) {
        MyMLogger.w("Request for current location timeout for $locationProvider after 2000 ms")
        Handler(context.mainLooper).post {
            // If GPS timed out and network is disabled, the last known GPS fix is delivered.
            if (LocationManager.GPS_PROVIDER == locationProvider) {
                // Try to get location from Network provider
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    requestNetworkLocation(listener)
                } else {
                    requestLastKnownLocation(listener)
                }
            } else {
                // Fall back to the provider's last known location
                requestLastKnownLocation(listener)
            }
        }
    }

    private fun requestGPSLocation(listener: SmartphoneLocationListener?) {
        // Recorded before the request so that onTimeout and onProviderEnabled know which provider
        // is pending.
        locationProvider = LocationManager.GPS_PROVIDER
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, TimeoutLocationListener(20000, this, listener), null)
        MyMLogger.i("Requesting GPS location...")
    }

    private fun requestNetworkLocation(listener: SmartphoneLocationListener?) {
        locationProvider = LocationManager.NETWORK_PROVIDER
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, TimeoutLocationListener(20000, this, listener), null)
        MyMLogger.i("Requesting Network location...")
    }

    /**
     * Registers on GPS while it may still be disabled; the listener's onProviderEnabled replaces
     * this request with a fresh one and a new timer.
     */
    private fun requestGPSEnabled(listener: SmartphoneLocationListener?) {
        locationProvider = LocationManager.GPS_PROVIDER
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, TimeoutLocationListener(20000, this, listener), null)
        MyMLogger.i("Waiting for the user to enable GPS...")
    }

    /**
     * Uses whichever provider was requested last. Example: a fix taken 4 minutes ago gives 240000
     * < 300000 and is delivered; one taken 6 minutes ago gives 360000, so the stored row is
     * deleted and null is delivered. A delivered last-known fix is not written to the DAO.
     */
    private fun requestLastKnownLocation(listener: SmartphoneLocationListener?) {
        MyMLogger.i("Requesting Last Known location...")

        val lastKnownLocation = this.locationManager.getLastKnownLocation(locationProvider ?: "")

        if (lastKnownLocation != null) {
            // Time delta must be less than 5 minutes (1000 * 60 * 5 = 300000 ms)
            if (System.currentTimeMillis() - lastKnownLocation.time < 300000) {
                listener?.onCurrentLocationRetrieved(androidLocationToLocationBO(lastKnownLocation))
            } else {
                currentVin?.let { vin -> locationDAO.deleteLocation(vin) }  // location older than 5 minutes
                listener?.onCurrentLocationRetrieved(null)
            }
        } else {
            MyMLogger.i("No location found. Delete the existing one for this vehicle.")
            currentVin?.let { vin -> locationDAO.deleteLocation(vin) }  // no location found
            listener?.onCurrentLocationRetrieved(null)
        }
    }

    /**
     * Latitude and longitude are narrowed from Double to Float; the date comes from the fix's
     * epoch milliseconds.
     */
    private fun androidLocationToLocationBO(androidLocation: Location): LocationBO {
        val locationBO = LocationBO()
        locationBO.latitude = androidLocation.latitude.toFloat()
        locationBO.longitude = androidLocation.longitude.toFloat()
        locationBO.date = Date(androidLocation.time)
        return locationBO
    }


    // Single-update listener that notifies the timeout listener if no location arrives in time
    inner class TimeoutLocationListener(
        timeOutMS: Long,
        timeoutListener: TimeoutListener?,
        val listener: SmartphoneLocationListener?
    ) : LocationListener {
        /**
         * Captured at construction, so a later saveLocation for another VIN does not redirect this
         * result.
         */
        private val requestVin: String? = currentVin
        /**
         * Non-null until claimed; null means the fix or the timeout has already been handled.
         */
        private var timerTimeout: Timer?

        override fun onLocationChanged(location: Location) {
            // A fix that comes after the timeout has fired is dropped, and the other way round.
            if (!claimTimer()) return
            val locationBO = androidLocationToLocationBO(location)

            // Stored only when a VIN was captured; the caller is notified either way.
            requestVin?.let { vin -> locationDAO.insertOrUpdateLocation(vin, locationBO) }
            MyMLogger.i("Location was successfully stored in database.")

            listener?.onCurrentLocationRetrieved(locationBO)
            // Its claimTimer call returns false here because the timer was already claimed above.
            stopLocationUpdateAndTimer()
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
        }

        override fun onProviderEnabled(provider: String) {
            // Reacts only when GPS comes on while GPS is the pending provider. It stops this
            // request and its timer without calling onTimeout, then starts a new GPS request with
            // a new 20000 ms timer.
            if (LocationManager.GPS_PROVIDER == provider && locationProvider == provider) {
                stopLocationUpdateAndTimer()
                requestGPSLocation(listener)
            }
        }

        override fun onProviderDisabled(provider: String) {
        }

        /**
         * Can be called repeatedly; after the first claim, claimTimer does nothing.
         */
        internal fun stopLocationUpdateAndTimer() {
            locationManager.removeUpdates(this)
            claimTimer()
        }

        /**
         * Cancels the timer once; only the first of the fix and the timeout gets true.
         */
        @Synchronized
        private fun claimTimer(): Boolean {
            val timer = timerTimeout ?: return false
            timer.cancel()
            timerTimeout = null
            return true
        }

        /**
         * The task runs on the Timer's own thread after timeOutMS. It claims first, then reports
         * the timeout, then removes the location updates.
         */
        init {
            timerTimeout = Timer()
            timerTimeout!!.schedule(object : TimerTask() {
                override fun run() {
                    if (!claimTimer()) return
                    timeoutListener?.onTimeout(this@TimeoutLocationListener, listener)
                    stopLocationUpdateAndTimer()
                }
            }, timeOutMS)
        }
    }
}
