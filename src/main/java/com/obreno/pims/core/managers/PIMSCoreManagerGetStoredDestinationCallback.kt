/*
 * Adapts the navigation library's stored-destination callback to the core
 * MMXCEANavigationCallback. Both outcomes are passed straight on with the same objects.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.callbacks.MMXCEANavigationCallback

internal class PIMSCoreManagerGetStoredDestinationCallback(private val callback: MMXCEANavigationCallback<List<MMXCEANavigationStoredLocation>>) : MMXCEAGetStoredDestinationCallback {

    override fun onFailure(error: MMXCEANavigationError) {
        callback.onFailure(error)
    }

    /**
     * The destinations list is forwarded as the same reference. An empty list still counts as
     * success and is not turned into a failure.
     */
    override fun onSuccess(destinations: List<MMXCEANavigationStoredLocation>) {
        callback.onSuccess(destinations)
    }
}
