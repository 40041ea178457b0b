/*
 * Fetches the selected car's trips, trip positions and alerts from a backend REST API and maps the
 * responses into domain entities. Each operation first reads the selected car's VIN from the car
 * database. An empty VIN fails as unexpected and an offline device fails as no-network. Only then
 * does it build a request body from the user service's token and site code. Trips and positions
 * arrive asynchronously through an optional callback driven by Retrofit's enqueue, while alerts
 * come from a suspend function returning a ResultEvent. In every path the failure handler checks
 * the response for a backend error before the body is read.
 */
package com.base.framework.datasources.impl.bo

import android.util.SparseArray
import com.base.data.datasources.boModels.BOBTATripsDataSource
import com.base.data.datasources.boModels.BOResponse
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.entities.toMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.framework.network.AbstractErrorEvent
import com.peldeto.bouser.mym.rest.mapping.post.BaseBodyPost
import com.base.framework.network.BaseRestAPI
import com.base.framework.network.FailureHandler
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.carprotocol.bta.rest.mapping.AlertBTAInformation
import com.peldeto.carprotocol.bta.rest.mapping.BTAPositionTrip
import com.peldeto.carprotocol.bta.rest.mapping.TripInfo
import com.peldeto.carprotocol.bta.rest.mapping.TripsResponse
import com.peldeto.carprotocol.bta.service.ConversionBOHelper
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * No state is kept between calls; every method reads the VIN, network state, culture and
 * credentials afresh when it runs.
 */
internal class BOBTATripsDataSourceImpl(
        private val api: BaseRestAPI,
        private val networkUtils: NetworkUtils,
        private val dbCarDataSource: DBCarDataSource,
        private val dbUserDataSource: DBUserDataSource,
        private val boUserService: BOUserService,
        private val culture: CultureConfigurationService,
        private val failureHandler: FailureHandler,
        private val tripCategoryRepository: TripCategoryRepository
) : BOBTATripsDataSource {

    /**
     * Both dates are sent as epoch milliseconds via Date.time; a null callback still lets the
     * request run, but its outcome is dropped.
     */
    override fun getBTATripsByDate(fromTimestamp: Date, toTimeStamp: Date, callback: CallBackListener<List<TripBOMyM>>?) {
        val vin: String = dbCarDataSource.getSelectedCarVin()

        if (vin.isNotEmpty()) {
            if (networkUtils.isOnline()) {

                // The body is built only after both checks pass, so no token is read for a request
                // that will not be sent.
                val body = BaseBodyPost(boUserService.getCatToken(), boUserService.getCodeSite())
                api.getBTATrips(vin, culture.getSavedCulture(), body, fromTimestamp.time, toTimeStamp.time)
                        .enqueue(object : Callback<BOResponse<TripsResponse>> {
                            // Transport failures without an HTTP response are logged and reported
                            // with the same unexpected code as an empty VIN, so the caller cannot
                            // tell the two apart.
                            override fun onFailure(call: Call<BOResponse<TripsResponse>>, t: Throwable) {
                                MyMLogger.e(t, "Error: ${t.message}")
                                callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                            }

                            override fun onResponse(call: Call<BOResponse<TripsResponse>>, response: Response<BOResponse<TripsResponse>>) {
                                // A non-null result means the backend reported an error, and the
                                // body is then never read.
                                val boError = failureHandler.getBOError(response)

                                if (boError == null) {
                                    val tripsResponse: BOResponse<TripsResponse>? = response.body()
                                    if (tripsResponse == null) {
                                        callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                                    } else {
                                        val tripsBO = mutableListOf<TripBOMyM>()
                                        // A missing success object or trips list yields an empty
                                        // list, so the callback receives an empty result rather
                                        // than an error; only a null body is treated as a failure.
                                        val trips: List<TripInfo> = tripsResponse.success?.trips.orEmpty()
                                        // Categories are loaded once per response rather than once
                                        // per trip, and the same array is handed to every trip's
                                        // toMyM conversion.
                                        val categories = getMyMCategories()
                                        // Trips are converted in response order, so the delivered
                                        // list keeps the backend's ordering.
                                        trips.forEach { trip ->
                                            tripsBO.add(ConversionBOHelper.toTripBO(vin, trip).toMyM(categories))
                                        }

                                        callback?.invoke(tripsBO)
                                    }
                                } else {
                                    // Error code 141 is passed on to the listener as is
                                    if (boError.errorCode == 141) {
                                        callback?.onError(Failure(141))
                                    } else {
                                        // Every backend code other than 141 is collapsed into the
                                        // generic unexpected failure.
                                        callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                                    }
                                }
                            }
                        })

            } else {
                callback?.onError(Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
            }

        } else {
            callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
        }
    }

    /**
     * Returns the categories as a SparseArray keyed by integer id, which is the form toMyM takes
     * for trips.
     */
    private fun getMyMCategories(): SparseArray<TripCategoryMyM> {
        return tripCategoryRepository.getCategoriesByIds()
    }

    /**
     * Unlike the callback methods, this one reads the Response returned directly by
     * api.getBTAAlerts1, and nothing here catches an exception thrown by that call, so it reaches
     * the caller.
     */
    override suspend fun getBTAAlerts(): ResultEvent<List<AlertBOMYM>> {

        val vin: String = dbCarDataSource.getSelectedCarVin()
        if (vin.isEmpty()) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }
        if (!networkUtils.isOnline()) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_NO_NETWORK)
        }

        val body = BaseBodyPost(boUserService.getCatToken(), boUserService.getCodeSite())

        val response = api.getBTAAlerts1(vin, culture.getSavedCulture(), 1, body)

        // Any backend error, whatever its code, becomes unexpected; there is no pass-through of
        // 141 as in the trips request.
        if (failureHandler.getBOError(response) != null) {
            return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)
        }

        val alerts: BOResponse<AlertBTAInformation> = response.body()
                ?: return ResultEvent.Failure(AbstractErrorEvent.ERROR_UNEXPECTED)

        val alertBO = mutableListOf<AlertBOMYM>()
        // When success or its alerts list is null, no alerts are added and the method still
        // returns Success with an empty list.
        alerts.success?.alerts?.forEach { alertBTA: AlertBTAInformation.AlertBTA ->
            val boAlert = ConversionBOHelper.toAlertBO(alertBTA, vin)
            alertBO.add(boAlert.toMyM())
        }
        return ResultEvent.Success(alertBO)
    }

    /**
     * Uses the same check order as the trips request, VIN first and network second, with the same
     * failure codes for each.
     */
    override fun getBTATripPositions(tripId: Long, callback: CallBackListener<List<TripPositionBOMyM>>?) {
        val vin: String = dbCarDataSource.getSelectedCarVin()

        if (vin.isNotEmpty()) {
            if (networkUtils.isOnline()) {

                val body = BaseBodyPost(boUserService.getCatToken(), boUserService.getCodeSite())
                api.getTripPositions(vin, tripId, culture.getSavedCulture(), body)
                        .enqueue(object : Callback<BOResponse<BTAPositionTrip>> {
                            override fun onFailure(call: Call<BOResponse<BTAPositionTrip>>, t: Throwable) {
                                MyMLogger.e(t, "Error: ${t.message}")
                                callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                            }

                            override fun onResponse(call: Call<BOResponse<BTAPositionTrip>>, response: Response<BOResponse<BTAPositionTrip>>) {
                                val boError = failureHandler.getBOError(response)
                                if (boError == null) {
                                    val tripsResponse: BOResponse<BTAPositionTrip>? = response.body()
                                    if (tripsResponse == null) {
                                        callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                                    } else {
                                        // The success object is passed to the conversion helper as
                                        // is, with no null check here, unlike the body itself.
                                        val tripPositionsBO: List<TripPositionBO> = ConversionBOHelper.toTripPositionsBO(tripsResponse.success)
                                        callback?.invoke(tripPositionsBO.map { it.toMyM() })
                                    }
                                } else {
                                    // All backend errors, including 141, are reported here as
                                    // unexpected.
                                    callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
                                }
                            }
                        })

            } else {
                callback?.onError(Failure(AbstractErrorEvent.ERROR_NO_NETWORK))
            }

        } else {
            callback?.onError(Failure(AbstractErrorEvent.ERROR_UNEXPECTED))
        }
    }

}
