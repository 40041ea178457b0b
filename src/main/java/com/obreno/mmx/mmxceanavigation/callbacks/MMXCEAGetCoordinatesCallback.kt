/*
 * Success delivers a possibly null location; failures come through BaseCallback.
 */
package com.obreno.mmx.mmxceanavigation.callbacks

import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation

interface MMXCEAGetCoordinatesCallback : BaseCallback {
    fun onSuccess(location: MMXCEANavigationLocation?)
}
