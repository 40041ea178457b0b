/*
 * Callback that receives a retrieved location, or null when none was found.
 */
package com.base.framework.datasources.impl

import com.peldeto.carprotocol.bta.service.LocationBO

interface SmartphoneLocationListener {
    fun onCurrentLocationRetrieved(location: LocationBO?)
}
