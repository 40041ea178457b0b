/*
 * Supplies location data for whichever car is selected when each call is made, because every
 * method reads the VIN from DBCarDataSource at call time. Stored positions and trip endpoints come
 * from the DAOs through suspend functions. getRealTimePosition instead asks the backend over
 * Retrofit and replies through the listener: invoke with the location and a status number when the
 * request succeeds, onError otherwise.
 */
package com.base.framework.datasources.impl

import androidx.core.util.Pair

import com.base.data.datasources.BTALocationDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.db.DBCarDataSource
import com.base.framework.network.AbstractErrorEvent
import com.base.framework.network.BaseRestAPI
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.carprotocol.bta.dao.LastPositionDAO
import com.peldeto.carprotocol.bta.dao.TripDAO
import com.peldeto.carprotocol.bta.rest.mapping.Position
import com.peldeto.carprotocol.bta.rest.post.BaseBodyPost
import com.peldeto.carprotocol.bta.service.ConversionBOHelper
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BTALocationDataSourceImpl(
    private val lastPositionDAO: LastPositionDAO,
    private val boUserService: BOUserService,
    private val tripDAO: TripDAO,
    private val culture: CultureConfigurationService,
    private val api: BaseRestAPI,
    private val dbCarDataSource: DBCarDataSource,
) : BTALocationDataSource {

    override suspend fun getLastLocationFromDB(): LocationBO? {
        // The DAO returns a pair, and only its second element, the location, is returned. The
        // result is null when nothing is stored.
        return lastPositionDAO.getLastPosition(dbCarDataSource.getSelectedCarVin())?.second
    }

    override suspend fun getEndPositionOfLastTrip(): LocationBO? {
        return tripDAO.getEndPositionOfLastTrip(dbCarDataSource.getSelectedCarVin())
    }

    override fun getRealTimePosition(callBackListener: CallBackListener<Pair<LocationBO, Int>>) {
        try {
            // The request carries the VIN, the saved culture, and the token and site code taken
            // from boUserService.
            api.getCarLastPosition(
                dbCarDataSource.getSelectedCarVin(), culture.savedCulture,
                BaseBodyPost(boUserService.catToken, boUserService.codeSite)
            ).enqueue(object : Callback<BOResponse<Position>> {
                override fun onResponse(call: Call<BOResponse<Position>>, response: Response<BOResponse<Position>>) {
                    // On a non-successful HTTP status the listener gets onError with
                    // ERROR_UNEXPECTED.
                    if (response.isSuccessful) {
                        with(response.body()) {
                            // The position is null when the body or its success field is missing;
                            // the status number then falls back to 0.
                            val position = this?.success
                            val locationBO: LocationBO = ConversionBOHelper.toLocationBO(position)
                            // Tags the converted location so consumers can tell it came from the
                            // real-time BTA request.
                            locationBO.source = "BTA"
                            callBackListener.invoke(Pair(locationBO, position?.gmpState ?: 0))
                        }
                    } else {
                        callBackListener.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                    }
                }

                override fun onFailure(call: Call<BOResponse<Position>>, t: Throwable) {
                    callBackListener.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                }
            })
        } catch (e: Exception) {
            // Only exceptions thrown while building or enqueuing the call land here; they are
            // logged and the listener is never called.
            MyMLogger.e(e, "Unexpected error")
        }
    }

    override suspend fun saveOrUpdateLocation(location: LocationBO, carStatus: Int): Boolean {
        // Stores the car status together with the location and returns the DAO's result.
        return lastPositionDAO.insertOrUpdate(dbCarDataSource.getSelectedCarVin(), location, carStatus)
    }

    override suspend fun saveLocalisation(locationBO: LocationBO) {
        // Uses the DAO's update rather than insertOrUpdate, and no car status is passed.
        lastPositionDAO.update(dbCarDataSource.getSelectedCarVin(), locationBO)
    }

    override suspend fun getDestination(): LocationBO? {
        return tripDAO.getDestinationOfLastTrip(dbCarDataSource.getSelectedCarVin())
    }
}
