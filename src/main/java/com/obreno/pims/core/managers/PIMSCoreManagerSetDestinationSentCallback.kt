/*
 * Relays the navigation library's notice that a stored destination was sent to a core
 * MMXCEADestinationSentCallback.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.callbacks.MMXCEADestinationSentCallback

internal class PIMSCoreManagerSetDestinationSentCallback(private val callback: MMXCEADestinationSentCallback<MMXCEANavigationLocation>) : MMXCEAOnStoredDestinationSentCallback{

    /**
     * The stored location is handed on as received, even though the core callback is declared with
     * MMXCEANavigationLocation as its type parameter.
     */
    override fun onStoredDestinationSent(destination: MMXCEANavigationStoredLocation) {
        callback.onStoredDestinationSent(destination)
    }
}
