/*
 * Relays a send-destination outcome started from an intent to a core MMXCEANavigationCallback
 * typed on MMXCEANavigationStatus.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

internal class PIMSCoreManagerSendDestinationFromIntentCallback(private val callback: MMXCEANavigationCallback<MMXCEANavigationStatus>) : MMXCEASendDestinationCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    /**
     * Only the status is forwarded. The nullable save-location reason is dropped, so callers of
     * this adapter cannot see why a location was or was not saved.
     */
    override fun onSuccess(status: MMXCEANavigationStatus, reason: MMXCEASaveLocationReason?) {
        callback.onSuccess(status)
    }
}
