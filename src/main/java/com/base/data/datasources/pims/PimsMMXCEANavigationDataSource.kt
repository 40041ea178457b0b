/*
 * Navigation calls for a car: send a destination by latitude and longitude with an optional
 * address, read the privacy status for a VIN, and turn a location string into Coordinates.
 */
package com.base.data.datasources.pims

import com.base.framework.datasources.impl.pims.models.Coordinates
import com.base.utils.CallBackListener

interface PimsMMXCEANavigationDataSource {
    fun sendDestination( vin: String, latitude: Double, longitude: Double, address: String?, preserve: Boolean, callback: CallBackListener<String>? )
    fun getPrivacy(vin: String, callback: CallBackListener<String>?)
    fun getCoordinates( location: String, callback: CallBackListener<Coordinates>? )

}
