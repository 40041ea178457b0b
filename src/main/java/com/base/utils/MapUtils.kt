/*
 * Map and location helpers built on a stored Context. The navigation methods build Google Maps
 * URLs and start a VIEW intent. The geocoding methods turn coordinates into address text or a
 * country's address list, and return empty values when offline or on failure. The rest adjust
 * LatLngBounds, format a location's date and time, validate coordinates and place a marker on a
 * GoogleMap. isValidCoordinates decides whether the walking URL gets a start point and whether
 * initGoogleMapV2Light moves the camera.
 */
package com.base.utils

import android.content.Context
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import com.base.domain.entities.AddressGeocoder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.ResourceUtil
import java.util.Locale

class MapUtils(private val context: Context){

    fun launchGoogleMapsForNavigation(latitude: Double, longitude: Double) {
        val navigation = "http://maps.google.com/maps?dirflg=d&daddr=" + latitude + "," + longitude
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigation))
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such as
        // an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun launchGoogleMapsForNavigationWalking(fromLatitude: Double?, fromLongitude: Double?, toLatitude: Double?, toLongitude: Double?) {
        // Null coordinates are written as the text "null" by the string template.
        val navigation = "http://maps.google.com/maps?&saddr=$fromLatitude,$fromLongitude&daddr=$toLatitude,$toLongitude&dirflg=w"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigation))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun launchGoogleMapsForNavigationWalking(fromLatitude: Double, fromLongitude: Double, destinationAddress: String?) {
        val navigation = StringBuilder("http://maps.google.com/maps?")
        // Invalid start coordinates, such as 0.0,0.0 or -1.0,-1.0, drop saddr and write "f=d&"
        // instead, giving "maps?f=d&&daddr=...".
        if (isValidCoordinates(fromLatitude.toFloat(), fromLongitude.toFloat())) {
            navigation.append("&saddr=")
            navigation.append(fromLatitude)
            navigation.append(",")
            navigation.append(fromLongitude)
        } else {
            navigation.append("f=d&")
        }
        navigation.append("&daddr=")
        // Characters with URL meaning are encoded (spaces and commas stay), and a null appends the text "null".
        navigation.append(Uri.encode(destinationAddress, " ,"))
        navigation.append("&dirflg=w")

        context.let {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigation.toString()))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            it.startActivity(intent)
        }
    }

    fun findAddressFromLocation(latitude: Double, longitude: Double): AddressGeocoder {
        // When offline, the geocoder is not called and an AddressGeocoder with two empty strings
        // is returned. The same happens when the lookup throws or finds nothing.
        if (!ConnectivityUtils.isConnectedWifiOrMobileFast(context)) return AddressGeocoder("","")
        val geocoder = Geocoder(context, Locale.getDefault())
        var addresses: MutableList<Address>? = null
        try {
            addresses = geocoder.getFromLocation(latitude, longitude, 1)
        }catch (ex: Exception){
            MyMLogger.e(ex, ex.message)
        }

        if (addresses.isNullOrEmpty()) return AddressGeocoder("", "")

        val address: Address = addresses[0]
        val addressParts = arrayListOf<String?>()
        // Multiple lines are kept whole. A single line is split on ", " and then joined with
        // spaces below, so "1 Main St, Town" becomes "1 Main St Town". An index of -1 adds nothing
        // and gives an empty address with the country code.
        if (address.maxAddressLineIndex > 0) {
            for (i in 0..address.maxAddressLineIndex) {
                addressParts.add(address.getAddressLine(i))
            }
        } else if (address.maxAddressLineIndex == 0) {
            try {
                addressParts.addAll(
                    TextUtils.split(address.getAddressLine(0), ", ")
                )
            }catch (ex: Exception){
                MyMLogger.e(ex, ex.message)
            }

        }
        return AddressGeocoder(TextUtils.join(" ", addressParts), address.countryCode)
    }

    fun getCarLocationDateList(location: LocationBO?): List<String> {
        return if (location != null) {
            // A location without a date is formatted from time 0. The list is always date then
            // time, or empty for a null location.
            val date = DateUtils.formatDateTime(context, location.date?.time ?: 0L, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR);
            val time = DateUtils.formatDateTime(context, location.date?.time ?: 0L, DateUtils.FORMAT_SHOW_TIME);
            return listOf(date, time)
        } else {
            emptyList()
        }
    }

    fun getCountryAddressList(maxResults: Int): List<Address> {
        var addresses: List<Address> = emptyList()
        if (ConnectivityUtils.isConnectedWifiOrMobileFast(context)) {
            try {
                // Geocodes the display name of the configuration locale's country, so the results
                // depend on the device's region setting. When offline or on error, the list stays
                // empty.
                var countryName = Locale("", context.resources.configuration.locale.country).displayCountry
                addresses = Geocoder(context).getFromLocationName(countryName, maxResults)
            } catch (e: java.lang.Exception) {
                Log.e(MapUtils::class.java.simpleName, e.message, e)
            }

        }
        return addresses
    }

    fun adjustBoundsForMaxZoomLevel(bounds: LatLngBounds): LatLngBounds {
        var sw: LatLng = bounds.southwest
        var ne: LatLng = bounds.northeast
        val deltaLat: Double = Math.abs(sw.latitude - ne.latitude)
        val deltaLon: Double = Math.abs(sw.longitude - ne.longitude)

        val zoomN = 0.0007 // minimum zoom coefficient
        // Example: a deltaLat of 0.0002 moves each latitude edge out by 0.0007 - 0.0001 = 0.0006,
        // giving a span of 0.0014. Latitude is checked first, so when both spans are below zoomN
        // only latitude is widened. Wide bounds are returned unchanged.
        return if (deltaLat < zoomN) {
            sw = LatLng(sw.latitude - (zoomN - deltaLat / 2), sw.longitude)
            ne = LatLng(ne.latitude + (zoomN - deltaLat / 2), ne.longitude)
            LatLngBounds(sw, ne)
        } else if (deltaLon < zoomN) {
            sw = LatLng(sw.latitude, sw.longitude - (zoomN - deltaLon / 2))
            ne = LatLng(ne.latitude, ne.longitude + (zoomN - deltaLon / 2))
            LatLngBounds(sw, ne)
        } else {
            bounds
        }
    }

    fun getAddressFromGeocode(latitude: Float, longitude: Float): String? {
        // Unlike findAddressFromLocation, no connectivity check is made. Null is returned when
        // there is no result, the first line is empty, or the lookup throws.
        val geocoder = Geocoder(context, Locale.getDefault())
        var addresses: MutableList<Address>?
        try {
            addresses = geocoder.getFromLocation(latitude.toDouble(), longitude.toDouble(), 1)
            if (addresses.isNullOrEmpty()) {
                return null
            }

            if (addresses[0].maxAddressLineIndex >= 0) {
                val address: String = addresses[0].getAddressLine(0)
                if (address.isNotEmpty()) {
                    return address
                }
                }


        } catch (ex: java.lang.Exception) {
            MyMLogger.e(ex, ex.message)
        }
        return null
    }

    /** Check the validity of car latitude and longitude
     * @param latitude
     * @param longitude
     * @return boolean
     */
    fun isValidCoordinates(latitude: Float, longitude: Float): Boolean {
        // Raw bits of 0 match only +0.0f, so -0.0f is not treated as an unset location. Both
        // values must match for either flag to be set.
        val isLocationNull = java.lang.Float.floatToRawIntBits(latitude) == 0 && java.lang.Float.floatToRawIntBits(
            longitude
        ) == 0
        val isLocationError = java.lang.Float.floatToRawIntBits(latitude) == java.lang.Float.floatToRawIntBits(-1f) && java.lang.Float.floatToRawIntBits(
            longitude
        ) == java.lang.Float.floatToRawIntBits(-1f)
        // NaN fails every range comparison, so it is also rejected.
        return latitude <= 90 && latitude >= -90 && longitude <= 180 && longitude >= -180 && !isLocationNull && !isLocationError
    }

    /**
     * Initiates a Google Map light.
     */
    fun initGoogleMapV2Light(
        map: GoogleMap,
        latitude: Float,
        longitude: Float,
        markerResID: Int,
        zoomLevel: Float
    ): Marker? {
        // Set the Google Map.
        if (isValidCoordinates(
                latitude,
                longitude
            )
        ) {
            // This is reached only for valid coordinates. The marker below is added at the given
            // position either way, with an empty title.
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        latitude.toDouble(),
                        longitude.toDouble()
                    ), zoomLevel
                )
            )
        }
        // Create the marker associated with the location.
        val option: MarkerOptions = MarkerOptions()
            .position(
                LatLng(
                    latitude.toDouble(),
                    longitude.toDouble()
                )
            )
            .icon(BitmapDescriptorFactory.fromBitmap(ResourceUtil.getBitmap(context, markerResID)))
            .title("")

        // Returns whatever addMarker returns, so callers must handle a null Marker.
        return map.addMarker(option)
    }

}

/**
 * Zoom values are Floats to match the zoomLevel parameter of initGoogleMapV2Light.
 */
const val DEFAULT_ZOOM = 4F
const val MAX_ZOOM_PREFERENCE = 17.5f

const val LATITUDE_FRANCE = 46.227638

const val LONGITUDE_FRANCE = 2.213749

private const val MAPS_BASE_URL = "http://maps.google.com/maps?"
private const val MAP_PARAM_DESTINATION = "&daddr="
