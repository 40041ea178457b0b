/*
 * Reverse-geocodes a LocationBO on a new background thread and reports the outcome only through
 * the default EventBus as a ReverseGeocodingEvent. Callers get no return value and must subscribe
 * to that event. On success the event carries the same location object with its address set to
 * lines joined by the system line separator. A null location, a geocoder IOException or an empty
 * result posts an event with both arguments null.
 */
package com.peldeto.mym.utilities

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.text.TextUtils

import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.mmx.utility.logger.util.Logger

import de.greenrobot.event.EventBus

import java.io.IOException
import java.util.ArrayList
import java.util.Locale

object GeoCodingUtils {

    @JvmStatic
    fun findAddressFromLocation(context: Context, location: LocationBO?) {

        // A null location posts the empty event at once, on the calling thread.
        if(location == null) {
            EventBus.getDefault().post(ReverseGeocodingIntentService.ReverseGeocodingEvent(null, null))
            return
        }

        // getFromLocation blocks on network I/O, so it runs off the caller's thread. The thread is
        // not kept, so it cannot be joined or cancelled.
        val t = Thread(Runnable {

            val geocoder = Geocoder(context, Locale.getDefault())

            var addresses: List<android.location.Address>? = null

            try {
                // At most one result is requested.
                addresses = geocoder.getFromLocation(location.latitude.toDouble(), location.longitude.toDouble(), 1)
            } catch (e: IOException) {
                Logger.get().w(this.javaClass, "", "findAddressFromLocation", "Could not geocode to address => " + e.message)
            }

            // This also covers the IOException case, where addresses is still null.
            if (addresses == null || addresses.isEmpty()) {

                Logger.get().w(this.javaClass, "", "findAddressFromLocation", "No address found for coordinates")
                EventBus.getDefault().post(ReverseGeocodingIntentService.ReverseGeocodingEvent(null, null))

            } else {

                val address = addresses[0]

                val addressFragments = ArrayList<String>()

                // Fetch the address lines using getAddressLine,
                // join them, and post them on the event bus.
                if (address.maxAddressLineIndex > 0) {

                    for (i in 0..address.maxAddressLineIndex) {

                        addressFragments.add(address.getAddressLine(i))
                    }
                }
                // a single line holds the whole address, split it on commas
                else if (address.maxAddressLineIndex == 0) {

                    try {
                        // "12 Main St, Springfield" becomes ["12 Main St", "Springfield"], and the
                        // separator is treated as a regex.
                        val arr = TextUtils.split(address.getAddressLine(0), ", ")
                        addressFragments.addAll(listOf(*arr))
                    } catch (e: Exception) {
                        Logger.get().e(this.javaClass, "", "findAddressFromLocation", "Could not get address lines at position 0 ", e)
                    }

                }

                Logger.get().d(this.javaClass, "", "findAddressFromLocation", "addressFragments = $addressFragments")

                // When maxAddressLineIndex is -1 (no lines), the list is empty and an empty string
                // is still posted as a success.
                val addr = TextUtils.join(System.getProperty("line.separator"), addressFragments)

                // This changes the caller's object from the worker thread.
                location.address = addr

                // The event is posted from the worker thread, so subscribers using the default
                // posting mode run there and not on the main thread.
                EventBus.getDefault().post(ReverseGeocodingIntentService.ReverseGeocodingEvent(null, location))

            }

        })

        t.start()
    }


}
