/*
 * Declares one callback, which receives the stored navigation location that was sent.
 */
package com.obreno.pims.core.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation

interface MMXCEADestinationSentCallback<T> {

    fun onStoredDestinationSent(destination : MMXCEANavigationStoredLocation):Unit
}
