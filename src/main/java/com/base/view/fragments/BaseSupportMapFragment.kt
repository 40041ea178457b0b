/*
 * A base for map screens that gets location permission through PermissionHelper and reports the
 * outcome through four abstract hooks. It then checks the device location settings with the Play
 * services settings client, starts the system resolution dialog when one exists, and receives its
 * answer in onActivityResult. The shared map field is null until a subclass assigns it. While it
 * is null, the camera helpers do nothing and isVisibleOnMap returns false. zoomOnCountry geocodes
 * the device's country on an AsyncTask and falls back to fixed coordinates if it is offline or the
 * lookup fails.
 */
package com.base.view.fragments

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.location.Address
import android.location.Geocoder
import android.os.AsyncTask
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.base.utils.MapUtils
import com.base.utils.SettingsUtils
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.material.snackbar.Snackbar
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils
import com.peldeto.mmx.pushnotification.sender.util.Connectivity
import com.peldeto.mym.R
import com.peldeto.mym.utilities.permission.PermissionHelper
import com.peldeto.mym.utilities.permission.RequestPermissionCallback

import java.util.Locale

import kotlin.reflect.KClass

import org.koin.android.ext.android.inject

abstract class BaseSupportMapFragment<VM : BaseFragmentViewModel>(private val vmClazz: KClass<VM>) :
    BaseFragment<VM>(vmClazz) {
    /**
     * Both helpers are resolved lazily from Koin on first access.
     */
    protected val mapUtils: MapUtils by inject()
    protected val settingsUtils: SettingsUtils by inject()
    var map: GoogleMap? = null

    /**
     * One callback instance serves both the immediate-grant path in manageLocationPermission and
     * results routed through onRequestPermissionsResult.
     */
    private val permissionLocationCallback = object : RequestPermissionCallback {
        override fun onPermissionGranted(requestCode: Int, permissions: List<String>) {
            this@BaseSupportMapFragment.locationPermissionsEnabled()
        }

        override fun onPermissionDenied(requestCode: Int, permissions: List<String>) {
            this@BaseSupportMapFragment.locationPermissionsDisabled()
        }
    }

    /**
     * onLocationEnabled runs when the settings check succeeds, or one second after the resolution
     * dialog returns RESULT_OK. onLocationDisabled runs on SETTINGS_CHANGE_UNAVAILABLE and on any
     * other dialog result. Other failure status codes, and a resolution that cannot start, call
     * neither hook.
     */
    protected abstract fun onLocationEnabled()
    protected abstract fun onLocationDisabled()
    protected abstract fun locationPermissionsEnabled()
    protected abstract fun locationPermissionsDisabled()

    /**
     * Check if location permissions are granted (use to check location)
     * @param permissionCallback (RequestPermissionCallback) permission callback to handle user action
     * @param keyPreferenceShouldAskGain (String) ShearedPref key for "ShouldAskAgain" store preference
     */
    private fun manageLocationPermission(
        permissionCallback: RequestPermissionCallback,
        keyPreferenceShouldAskGain: String
    ) {
        //Check already ACCESS_COARSE_LOCATION
        if (PermissionHelper.hasPermission(activity, ACCESS_COARSE_LOCATION) &&
            PermissionHelper.hasPermission(activity, ACCESS_FINE_LOCATION)
        ) {
            // Both permissions must already be held. In that case the callback fires
            // synchronously, with no prompt, and receives the same request code and permission
            // names as a real result.
            permissionCallback.onPermissionGranted(
                REQUEST_PERMISSION_CODE_READ_LOCATION,
                listOf(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
            )
        } else if (isAdded) {
            // The isAdded guard protects getString and the request, which need an attached
            // fragment. When a permission is missing and the fragment is detached, no callback
            // runs at all.
            PermissionHelper.requestPermissions(
                this,
                arrayOf(
                    ACCESS_COARSE_LOCATION,
                    ACCESS_FINE_LOCATION
                ),
                REQUEST_PERMISSION_CODE_READ_LOCATION,
                getString(
                    R.string.Permission_Location_FindMyCar,
                    getString(R.string.app_name)
                ),
                keyPreferenceShouldAskGain,
                permissionCallback
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code is passed to PermissionHelper; results for other codes go only to
        // super.
        if (requestCode == REQUEST_PERMISSION_CODE_READ_LOCATION) {
            PermissionHelper.onRequestPermissionsResult(
                requestCode,
                permissions,
                grantResults,
                permissionLocationCallback
            )
        }
    }

    /**
     *  Check if location is activated before try to get user location
     *  -> if not, launch activity to "authorize" location for the app
     */
    protected fun checkLocationSettings() {
        // A detached fragment returns silently without checking the settings.
        if (isAdded) {
            try {
                val locationRequest = LocationRequest().setPriority(
                    LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                )
                val builder =
                    LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                val settingsClient = LocationServices.getSettingsClient(requireActivity())
                val task =
                    settingsClient.checkLocationSettings(builder.build())
                task.addOnCompleteListener {
                    try {
                        // getResult throws ApiException when the settings do not satisfy the
                        // request, and that exception chooses the branch below.
                        val response = task.getResult(ApiException::class.java)
                        //Location is enabled without dialog to the user
                        onLocationEnabled()
                    } catch (ex: ApiException) {
                        // Status codes other than the two handled here are ignored.
                        when (ex.statusCode) {
                            LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> try {
                                val resolvable =
                                    ex as ResolvableApiException
                                // The listener runs asynchronously, so activity and isAdded are
                                // checked again, since the fragment may have detached meanwhile.
                                activity?.let {
                                    if (isAdded) {
                                        //Show the dialog and await the result in onActivityResult()
                                        startIntentSenderForResult(
                                            resolvable.resolution.intentSender,
                                            CHECK_LOCATION_ENABLED_REQUEST_CODE,
                                            null,
                                            0,
                                            0,
                                            0,
                                            null
                                        )
                                    }
                                }
                            } catch (e: IntentSender.SendIntentException) {
                                // Ignore the error.
                            } catch (e: ClassCastException) {
                                // Ignore, should be an impossible error.
                            }
                            LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> {
                                //Location settings cannot be changed by the user
                                onLocationDisabled()
                            }
                        }
                    }
                }
            } catch (e: IllegalStateException) {
                // Catches IllegalStateException, such as requireActivity on a detached fragment,
                // and only logs it.
                Log.e(BaseSupportMapFragment::class.simpleName, e.message, e)
            }
        }
    }

    /**
     *  Handle the result of the location settings resolution
     *  See checkLocationSettings()
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == CHECK_LOCATION_ENABLED_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // onLocationEnabled is delayed by 1000 ms after the user accepts the dialog.
                    Handler().postDelayed(
                        { onLocationEnabled() },
                        1000
                    )
                }
                Activity.RESULT_CANCELED -> {
                    onLocationDisabled()
                }
                else -> {
                    onLocationDisabled()
                }
            }
        }
    }

    /**
     * Check if location permissions are granted (use to check location)
     */
    protected fun checkLocationPermissions() {
        manageLocationPermission(permissionLocationCallback, PREF_LOCATION_PERMISSIONS_ASK_AGAIN)
    }

    /**
     * The default title is evaluated at each call through getString, so the fragment must be
     * attached even when only a message is passed.
     */
    protected fun showErrorDialog(message: String, title:String =getString(R.string.Common_Error)) {
        MyMLogger.i("Error popup displayed with error title $title and error message $message")
        // An empty message is logged but shows no dialog.
        if (!TextUtils.isEmpty(message)) {
            // show error dialog
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(title)
            builder.setMessage(message)
            // The listener is empty because AlertDialog dismisses itself when a button is pressed.
            builder.setPositiveButton(android.R.string.ok) { _, _ -> }
            builder.create().show()
        }
    }

    protected fun carManualPositionSnackBar(clickListener: View.OnClickListener) {
        // The Cancel action runs the caller's listener. Both colors are read from resources with
        // no theme.
        Snackbar.make(requireView(), getString(R.string.FindMyCar_Toast), Snackbar.LENGTH_LONG).setAction(getString(R.string.Common_Cancel), clickListener)
            .setActionTextColor(resources.getColor(R.color.SnackBar_Action_Text_Color, null)).also {
                it.view.setBackgroundColor(resources.getColor(R.color.SnackBar_bg_Color, null))
                it.show()
            }
    }

    protected fun showLocationDeniedPopup() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setMessage(
            getString(R.string.DealerLocator_Error_GeolocationDeactivated)
                    + "\n"
                    + getString(R.string.Activate_Geoloc_Text)
        )
        builder.setPositiveButton(R.string.Common_Settings) { d, _ ->
            d.dismiss()
            // Passes the possibly null activity to openAppLocationSettings.
            settingsUtils.openAppLocationSettings(activity)
        }
        builder.setNegativeButton(R.string.Common_Cancel) { d, _ -> d.dismiss() }
        builder.create().show()
    }


    /**
     * Returns true only when the map, its projection, the visible region, latLng and the region's
     * bounds are all non-null and the bounds contain the point.
     */
    protected open fun isVisibleOnMap(latLng: LatLng?): Boolean {
        map?.let {
            val currentScreen = it.projection?.visibleRegion
            currentScreen?.run {
                latLng?.run {
                    // This return exits isVisibleOnMap itself, not just the run block.
                    return latLngBounds?.contains(this) ?: false
                }
            }
        }
        return false
    }

    /**
     * zom on the current Country
     */
    protected fun zoomOnCountry() {
        try {
            // Turns the device country code into a display name, which is the text that gets
            // geocoded. For example, Locale("", "FR").displayCountry is "France" under an English
            // default locale.
            val country =
                Locale("", LocaleUtils.getDeviceCountryCode(activity)).displayCountry
            // When offline, it goes straight to the fixed coordinates without geocoding.
            if (Connectivity.isOnline(context)) {
                object : AsyncTask<String, Void, List<Address>>() {
                    override fun doInBackground(vararg params: String): List<Address> {
                        return try {
                            val geocoder = Geocoder(context)
                            // At most one result is requested. Any exception is logged and becomes
                            // an empty list, which sends onPostExecute to the fallback.
                            geocoder.getFromLocationName(country, 1)
                        } catch (e: Exception) {
                            MyMLogger.e(e, "Could not geocode current country")
                            emptyList()
                        }
                    }

                    override fun onPostExecute(addresses: List<Address>) {
                        addresses.let {
                            // Exactly one address is required; an empty result uses the fixed
                            // coordinates.
                            if (it.size == 1) {
                                // A bounds built from one point has that point as its center, so
                                // the camera centers on the geocoded location at DEFAULT_ZOOM.
                                val countryBounds =
                                    LatLngBounds.builder()
                                        .include(LatLng(it[0].latitude, it[0].longitude))
                                        .build()
                                // The map is read when the task finishes. If it is null by then,
                                // the camera does not move and no fallback runs.
                                map?.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        countryBounds.center,
                                        DEFAULT_ZOOM
                                    )
                                )
                            } else {
                                zoomOnDefaultFrance()
                            }
                        }
                    }
                }.execute(country)
            } else {
                zoomOnDefaultFrance()
            }
        } catch (e: Exception) {
            //could not determine country
            zoomOnDefaultFrance()
        }
    }

    /**
     * Centers the camera on LATITUDE_FRANCE and LONGITUDE_FRANCE at DEFAULT_ZOOM, using the same
     * one-point bounds approach; does nothing while map is null.
     */
    private fun zoomOnDefaultFrance() {
        map?.let {
            val franceBounds = LatLngBounds.builder()
                .include(
                    LatLng(LATITUDE_FRANCE, LONGITUDE_FRANCE)
                )
                .build()
            it.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    franceBounds.center,
                    DEFAULT_ZOOM
                )
            )
        }
    }
}
