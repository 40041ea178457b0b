/*
 * Suspending reads and writes of BTA locations, where every read may return null.
 */
package com.base.data.datasources

import androidx.core.util.Pair
import com.base.utils.CallBackListener
import com.peldeto.carprotocol.bta.service.LocationBO

interface BTALocationDataSource {
    suspend fun getLastLocationFromDB(): LocationBO?
    suspend fun getEndPositionOfLastTrip(): LocationBO?
    fun getRealTimePosition(callBackListener: CallBackListener<Pair<LocationBO, Int>>)
    suspend fun saveOrUpdateLocation(location: LocationBO, carStatus: Int): Boolean
    suspend fun saveLocalisation(locationBO: LocationBO)
    suspend fun getDestination(): LocationBO?
}
