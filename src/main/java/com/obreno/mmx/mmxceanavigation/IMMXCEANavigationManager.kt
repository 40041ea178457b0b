package com.obreno.mmx.mmxceanavigation

import android.content.Intent
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

/**
 * MMXCEANavigation Manager
 */
interface IMMXCEANavigationManager {

    /**
     * Get a Geoloc destination from an intent that contains some text interpretable as a destination,
     * result given through the callback
     */
    @Deprecated ("Extract the EXTRA_TEXT field from the Intent and use it")
    /**
     * Deprecated overload kept for callers that still hold an Intent. New code should read the
     * EXTRA_TEXT field itself and pass it to the String overload below. In both overloads the
     * result arrives only through the callback, never as a return value.
     */
    fun getCoordinates(intent: Intent, callback: MMXCEAGetCoordinatesCallback?)

    /**
     * Get a Geoloc destination from a text interpretable as a destination,
     * result given through the callback
     */
    fun getCoordinates(text: String, callback: MMXCEAGetCoordinatesCallback?)

    /**
     * Return the last sent destination to CEA according to callback
     */
    fun getStoredDestination(callback: MMXCEAGetStoredDestinationCallback)

    /**
     * Send a destination to the vehicle
     * Use Intent to describe the destination and MMXCEASendDestinationCallback to catch the result
     */
    @Deprecated ("Extract the EXTRA_TEXT field from the Intent and use it")
    /**
     * Deprecated like the Intent form of getCoordinates: extract EXTRA_TEXT and call the String
     * overload instead. The vin selects the target vehicle, and preserve and callback mean the
     * same as in the other sendDestination overloads.
     */
    fun sendDestination(vin : String, intent: Intent, preserve: Boolean, callback: MMXCEASendDestinationCallback?)

    /**
     * Send a destination to the vehicle
     * Use Navigation location to describe the destination and MMXCEASendDestinationCallback to catch the result
     */
    fun sendDestination(vin : String, destination: MMXCEANavigationLocation, preserve: Boolean, callback: MMXCEASendDestinationCallback?)

    /**
     * Send a destination to the vehicle
     * Use String to describe the destination and MMXCEASendDestinationCallback to catch the result
     */
    fun sendDestination(vin : String, text : String, preserve: Boolean, callback: MMXCEASendDestinationCallback?)

    /**
     * Allow or disallow the CEA service, the [MMXCEAllowServiceCallback] is optional
     */
    fun setAllowService(isAllowService: Boolean, callback: MMXCEAllowServiceCallback? = null)

    /**
     * Get the privacy of the vehicle with the given vin, result given through the callback
     */
    fun getPrivacy(vin : String, callback: MMXCEAGetPrivacyCallback)

    /**
     * Must be called each time the device connection state changes.
     */
    fun setDeviceConnected(isConnected: Boolean)

    /**
     * Set a callback to be notified when a stored destination is sent
     */
    fun setOnStoredDestinationSentCallback(callback: MMXCEAOnStoredDestinationSentCallback)

    /**
     * Set Navigation environment
     */
    fun configure(environment: MMXCEANavigationEnvironment)

    /**
     * Remove all data
     */
    fun clearData()



}
