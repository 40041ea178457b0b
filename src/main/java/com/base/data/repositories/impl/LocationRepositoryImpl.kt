/*
 * Supplies a car's last known location and its destination, choosing per call between the BTA data
 * source and the smartphone plus PIMS trip sources according to isCarUsingBTA. On the BTA path,
 * reads run on Dispatchers.IO inside a main-dispatcher scope and results come back through
 * CallBackListener. On the other path, the smartphone location is checked against the end of the
 * latest PIMS trip, and whichever is newer is returned. A realtime BTA request can call the same
 * listener several times: once with a stored position, then once for each live position.
 */
package com.base.data.repositories.impl

import androidx.core.util.Pair
import com.base.data.datasources.BTALocationDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.pims.PIMSTripNDriveDataSource
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.LocationRepository
import com.base.framework.datasources.impl.SmartphoneLocationDataSource
import com.base.framework.datasources.impl.SmartphoneLocationListener
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.MapUtils
import com.peldeto.carprotocol.bta.service.LocationBO
import com.peldeto.logger.MyMLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationRepositoryImpl(
    val smartphoneLocationDataSource: SmartphoneLocationDataSource,
    val pimsTripNDriveDataSource: PIMSTripNDriveDataSource,
    val btaLocationDataSource: BTALocationDataSource,
    val dbUserDataSource: DBUserDataSource,
    val dbCarDataSource: DBCarDataSource,
    val mapUtils: MapUtils
) : LocationRepository {

    /**
     * Coroutines started here resume on Dispatchers.Main, so every callback after an IO hop is
     * delivered on the main dispatcher.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    override fun getSavedLocation(vin: String, realTime: Boolean, callBackListener: CallBackListener<LocationBO?>) {

        // An empty vin fails with code -1 before any data source or the BTA check is touched.
        if (vin.isEmpty()) {
            MyMLogger.e("Cannot get saved location Vin is empty")
            callBackListener.onError(Failure(-1, "Cannot get saved location Vin is empty"))
            return
        }

        if (isCarUsingBTA()) {
            coroutineScope.launch {

                // The non-realtime BTA path returns only the end position of the last trip and
                // calls the listener exactly once.
                if (!realTime) {
                    withContext(Dispatchers.IO) {
                       btaLocationDataSource.getEndPositionOfLastTrip()
                    }.let {
                        callBackListener.invoke(it)
                    }
                    return@launch
                }

                // The stored position is used only if it exists and isValidCoordinates accepts its
                // latitude and longitude; otherwise the last trip's end position is sent, which
                // may be null.
                val lastLocalisation = withContext(Dispatchers.IO) { btaLocationDataSource.getLastLocationFromDB() }
                if (lastLocalisation != null && mapUtils.isValidCoordinates(lastLocalisation.latitude, lastLocalisation.longitude)) {
                    callBackListener.invoke(lastLocalisation)
                } else {
                    val lastLocationBO = withContext(Dispatchers.IO) { btaLocationDataSource.getEndPositionOfLastTrip() }
                    callBackListener.invoke(lastLocationBO)
                }

                // This request starts only after the first answer has been delivered, so the
                // listener first gets a stored position and then live ones; on error only
                // errorCode is passed on and the label is dropped.
                btaLocationDataSource.getRealTimePosition(object : CallBackListener<Pair<LocationBO, Int>> {
                    override fun onError(error: Failure) {
                        callBackListener.onError(Failure(error.errorCode))
                    }

                    override fun invoke(result: Pair<LocationBO, Int>) {
                        callBackListener.invoke(result.first)
                        // Each live position is saved together with its Int in a separate launch,
                        // so the listener is called before the write finishes.
                        coroutineScope.launch {
                            withContext(Dispatchers.IO) {
                                btaLocationDataSource.saveOrUpdateLocation(result.first, result.second)
                            }
                        }
                    }
                })
            }
        } else {
            smartphoneLocationDataSource.getSavedLocation(vin, realTime, object : CallBackListener<LocationBO?> {
                override fun invoke(smartPhoneLocation: LocationBO?) {
                    getLocation(vin, smartPhoneLocation, callBackListener)
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("SmartPhone getSavedLocation error: ${error.errorCode}:${error.errorLabel}")
                    callBackListener.onError(error)
                }
            })
        }

    }

    /**
     * The newer of the two sources wins. For example, a phone fix at 10:00 against a trip ending
     * at 09:00 returns the phone fix, while a trip ending at 11:00 returns the trip end. Equal
     * times return the trip end, because after is strict.
     */
    private fun getLocation(vin: String, smartPhoneLocation: LocationBO?, callBackListener: CallBackListener<LocationBO?>) {
        pimsTripNDriveDataSource.getLatestTrip(vin, object : CallBackListener<TripBOMyM?> {
            override fun invoke(trip: TripBOMyM?) {
                val date = smartPhoneLocation?.date
                if (date != null) {
                    val dateInfo = trip?.carInfoEnd?.dateInfo
                    if (dateInfo == null) {
                        callBackListener.invoke(smartPhoneLocation)
                    } else {
                        if (date.after(dateInfo)) {
                            callBackListener.invoke(smartPhoneLocation)
                        } else {
                            // Here carInfoEnd is non-null, since its dateInfo was just read as
                            // non-null.
                            callBackListener.invoke(getLocationFromTrip(trip?.carInfoEnd))
                        }
                    }
                } else {
                    // Without a phone timestamp, the trip end is preferred, and the phone location
                    // is used only when there is no trip end.
                    callBackListener.invoke(getLocationFromTrip(trip?.carInfoEnd) ?: smartPhoneLocation)
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("Pims getLatestTrip error: ${error.errorCode}:${error.errorLabel}")
                callBackListener.onError(error)
            }
        })
    }

    /**
     * Copies coordinates, address and date from the trip end; returns null when the trip has no
     * end info.
     */
    private fun getLocationFromTrip(carInfoEnd: CarInfoMyM?): LocationBO? {
        if (carInfoEnd != null) {
                return LocationBO().apply {
                    latitude = carInfoEnd.latitude
                    longitude = carInfoEnd.longitude
                    address = carInfoEnd.address
                    date = carInfoEnd.dateInfo
                }
        }
        return null
    }

    /**
     * Always delegates to the smartphone source, whatever isCarUsingBTA would say.
     */
    override fun saveLocation(vin: String, smartphoneLocationListener: SmartphoneLocationListener?): LocationBO? {
        return smartphoneLocationDataSource.saveLocation(vin, smartphoneLocationListener)
    }

    override fun saveLocation(vin: String, location: LocationBO) {
        if (isCarUsingBTA()) {
            coroutineScope.launch {
                // The IO work is a child of the main-scope coroutine, and this method returns
                // without waiting for the save.
                launch(Dispatchers.IO) { btaLocationDataSource.saveLocalisation(location) }
            }
        } else {
            smartphoneLocationDataSource.saveLocation(vin, location)
        }
    }

    /**
     * Deletes only through the smartphone source, even for BTA cars.
     */
    override fun deleteLocation(vin: String) {
        smartphoneLocationDataSource.deleteLocation(vin)
    }

    override fun getDestination(vin: String, callBackListener: CallBackListener<LocationBO?>) {
        if (isCarUsingBTA()) {
            coroutineScope.launch {
                val result = withContext(Dispatchers.IO) { btaLocationDataSource.getDestination() }
                callBackListener.invoke(result)
            }
        } else {
            pimsTripNDriveDataSource.getLatestTrip(vin, object : CallBackListener<TripBOMyM?> {
                override fun invoke(trip: TripBOMyM?) {
                    if (trip != null) {
                        val locationBO = LocationBO()
                        // Missing destination coordinates become 0F, so a trip without end info
                        // still yields a non-null LocationBO at 0,0 with a null date.
                        locationBO.latitude = trip.carInfoEnd?.destinationLatitude ?: 0F
                        locationBO.longitude = trip.carInfoEnd?.destinationLongitude ?: 0F
                        locationBO.date = trip.carInfoEnd?.dateInfo
                        callBackListener.invoke(locationBO)
                    } else {
                        callBackListener.invoke(null)
                    }
                }

                override fun onError(error: Failure) {
                    callBackListener.onError(error)
                    MyMLogger.e("getLatestTrip error: ${error.errorCode}:${error.errorLabel}")
                }
            })
        }
    }

    /**
     * True only when a car is selected, it is BTA compatible, and its "bta" contract has
     * isBTAActive set. The check runs synchronously on the caller's thread.
     */
    private fun isCarUsingBTA(): Boolean {
        val selectedCar = dbCarDataSource.getSelectedCar()
        return if (selectedCar?.isBTACompatible() == true) {
            val contract = dbUserDataSource.getUserContract(selectedCar.vin, "bta")
            contract?.isBTAActive == true
        } else {
            false
        }
    }
}
