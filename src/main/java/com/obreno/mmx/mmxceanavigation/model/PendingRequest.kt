/*
 * Describes one queued request for a vin: either sending a destination or fetching privacy, along
 * with the callback that type needs. The companion builders set the type and its matching callback
 * together. The callback property then picks that callback by type while the object is built.
 */
package com.obreno.mmx.mmxceanavigation.model

import com.obreno.mmx.mmxceanavigation.callbacks.BaseCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.RequestType

internal data class PendingRequest(
    val type: RequestType,
    val vin: String,
    var sendDestinationLocation: MMXCEANavigationLocation? = null,
    val preserve: Boolean = false,
    private val sendDestinationCallback: MMXCEASendDestinationCallback? = null,
    private val getPrivacyCallback: MMXCEAGetPrivacyCallback? = null
) {
    companion object {
        /**
         * Sets only the send-destination callback, so getPrivacyCallback stays null and the
         * callback property resolves to the one supplied here.
         */
        fun buildSendDestination(
            vin: String,
            location: MMXCEANavigationLocation,
            preserve: Boolean,
            callback: MMXCEASendDestinationCallback
        ) = PendingRequest(
            type = RequestType.SEND_DESTINATION,
            vin = vin,
            sendDestinationLocation = location,
            preserve = preserve,
            sendDestinationCallback = callback
        )

        /**
         * Leaves sendDestinationLocation null and preserve false, since only the send-destination
         * type uses them.
         */
        fun buildGetPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback) = PendingRequest(
            type = RequestType.GET_PRIVACY,
            vin = vin,
            getPrivacyCallback = callback
        )
    }

    // The callback matching the request type; it must have been supplied for that type.
    val callback: BaseCallback = when (type) {
        // Each !! throws a NullPointerException during construction if the chosen type's callback
        // is null, so calling the constructor directly without it fails.
        RequestType.SEND_DESTINATION -> sendDestinationCallback!!
        RequestType.GET_PRIVACY -> getPrivacyCallback!!
    }
}
