/*
 * Fills in country, postal code, city, street and street number for a trip's start and end
 * positions by reverse geocoding their coordinates with the platform Geocoder. Single trips go
 * straight to resolveAddress. Batches also keep a map from a "latitude, longitude" string to an
 * already resolved position, so repeated coordinates reuse earlier results instead of calling the
 * geocoder again. Each lookup runs on the IO dispatcher inside runBlocking, so the calling thread
 * is blocked until it returns.
 */
package com.obreno.mmx.tripndrive.providers.processors

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.error
import com.obreno.mmx.tripndrive.utils.extensions.haveValidLatLng
import com.obreno.mmx.tripndrive.utils.extensions.isNeedAddress
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class AddressResolverProcessor(val context: Context) {

    /**
     * Returns null only when neither endpoint both needs an address and has valid coordinates; a
     * failed lookup still returns a copy with that position left unchanged.
     */
    fun revolveAddress(trip: TDTrip): TDTrip? {
        verbose("revolveAddress", "trip: $trip")
        return resolveAddress(trip, Geocoder(context, Locale.getDefault()))
    }

    fun revolveSomeAddress(trips: List<TripWithAlerts>): List<TDTrip> {
        if (trips.isEmpty()){
            return emptyList()
        }
        verbose("revolveAddress", "start of process")
        val geocoder = Geocoder(context, Locale.getDefault())
        val target = ArrayList<TDTrip>()
        // Holds resolved positions for this call only, keyed like startKey and endKey; a null
        // position gives the key "null, null".
        val savedPosition = HashMap<String, TDPosition>()

        for (tripWithAlerts in trips) {
            val trip = tripWithAlerts.trip ?: continue
            val startKey = "${trip.start?.latitude}, ${trip.start?.longitude}"
            val endKey = "${trip.end?.latitude}, ${trip.end?.longitude}"
            var avoidRevolve = false

            // Start position
            if (savedPosition.containsKey(startKey)) {
                val temp = savedPosition[startKey]!!
                // Copies only the five address fields, keeping this trip's own coordinates and
                // other position data; the trip from the input list is changed in place.
                trip.start = trip.start!!.copy(country = temp.country, postalCode = temp.postalCode, city = temp.city, street = temp.street, streetNumber = temp.streetNumber)
                avoidRevolve = true
            }

            // End position
            if (savedPosition.containsKey(endKey)) {
                val temp = savedPosition[endKey]!!
                trip.end = trip.end!!.copy(country = temp.country, postalCode = temp.postalCode, city = temp.city, street = temp.street, streetNumber = temp.streetNumber)
                avoidRevolve = true
            }

            // When either endpoint was filled from the cache, the geocoder is only called for an
            // endpoint that still needs an address, and the trip is always added.
            if (avoidRevolve) {
                target.add(resolveAddress(trip, geocoder) ?: trip)
                continue
            }

            // A trip whose endpoints need no address yields null here and is left out of the
            // result, unlike on the cache path above.
            val temp = resolveAddress(trip, geocoder) ?: continue
            // Only endpoints with valid coordinates that no longer need an address are cached, so
            // a later trip with the same coordinates skips the geocoder for that endpoint.
            if (temp.start.haveValidLatLng() && !temp.start.isNeedAddress()) {
                savedPosition[startKey] = temp.start!!
            }
            if (temp.end.haveValidLatLng() && !temp.end.isNeedAddress()) {
                savedPosition[endKey] = temp.end!!
            }

            target.add(temp)
        }
        debug("revolveAddress", "end of process")
        return target
    }

    private fun resolveAddress(trip: TDTrip, geocoder: Geocoder): TDTrip? {
        var target: TDTrip? = null
        val start = trip.start

        // If we have Address leave it as it is
        if (start.isNeedAddress() && start.haveValidLatLng()) {
            target = trip.copy(start = resolvePosition(start!!, geocoder))
        }
        if (trip.end.isNeedAddress() && trip.end.haveValidLatLng()) {
            val address = resolvePosition(trip.end!!, geocoder)
            // Builds on target when the start was already resolved, so both results survive; if
            // only the end qualifies, target is still null and the copy is made from trip.
            target = target?.copy(end = address) ?: trip.copy(end = address)
        }
        return target
    }

    /**
     * Missing fields become empty strings, and featureName fills the street number.
     */
    private fun resolvePosition(position: TDPosition, geocoder: Geocoder): TDPosition = runBlocking {
            val addresses = withContext(Dispatchers.IO) {
                resolveAddress(position, geocoder)
            }
            val address = addresses?.firstOrNull()
            if (address == null) {
                return@runBlocking position
            }
            debug("resolvePosition", address.toString())
            val city = address.locality ?: ""
            val country = address.countryName ?: ""
            val postalCode = address.postalCode ?: ""
            val street = address.thoroughfare ?: ""
            val streetNumber = address.featureName ?: ""
            val newAddress = position.copy(
                country = country,
                postalCode = postalCode,
                city = city,
                street = street,
                streetNumber = streetNumber
            )
            return@runBlocking newAddress
        }

    private fun resolveAddress(position: TDPosition, geocoder: Geocoder): List<Address>? {
        return try {
            // Asks for at most one result, and the !! relies on callers having checked
            // haveValidLatLng. Only IOException is caught; it is logged and turned into null,
            // which resolvePosition treats like no match.
            geocoder.getFromLocation(position.latitude!!, position.longitude!!, 1)
        } catch (e: IOException) {
            position.error("getAddress", "Failed to getAddress for position: $position", e)
            null
        }
    }
}
