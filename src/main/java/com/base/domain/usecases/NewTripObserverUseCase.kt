/*
 * Reacts to new trips for the selected car by setting preference flags, pushing analytics tags,
 * raising notifications and updating mileage and fuel price. invoke registers two observers once:
 * the new-trips observable feeds trips straight into newTripReceived, while each import event from
 * the trip repository triggers a fetch of the latest trip for the selected VIN, which then takes
 * the same path. newTripReceived drops trips for any other car, then fans out to onCarInfoUpdated,
 * sendMileageDetail and the analytics helper pushClickEvent. isAlreadyObserve, guarded by
 * @Synchronized, keeps the observers from being registered twice, and scope runs the mileage
 * update as a coroutine.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.TaggingData
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarNotificationRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.framework.datasources.impl.pims.models.TripImportResult
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.getYear
import com.peldeto.bouser.mym.bo.SendingCarData
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.utilities.MMXCarHelper
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewTripObserverUseCase(
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val carHelperRepository: CarHelperRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val carNotificationRepository: CarNotificationRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val getNewTripsObservableUseCase: GetNewTripsObservableUseCase,
    private val updateFuelPriceUseCase: UpdateFuelPriceUseCase,
    private val updateMileageBOUseCase: UpdateMileageBOUseCase,
    private val pushAnalyticsTagUseCase: PushAnalyticsTagUseCase
) {
    /**
     * Set on the first invoke call and never reset, so each later call is a no-op and each trip
     * event is handled once rather than once per registration.
     */
    private var isAlreadyObserve = false

    /**
     * Used only by sendMileageDetail, to run updateMileageBOUseCase as a coroutine on
     * Dispatchers.Default.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    @Synchronized
    fun invoke() {
        if (!isAlreadyObserve) {
            isAlreadyObserve = true
            // Errors from this stream are only logged; no trip is processed for them.
            getNewTripsObservableUseCase.invoke().observe(object : CallBackListener<TripBOMyM> {
                override fun invoke(result: TripBOMyM) {
                    MyMLogger.i("TripsObservable receive new trip: $result")
                    newTripReceived(result)
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("TripsObservable receive error: ${error.errorCode}:${error.errorLabel}")
                }
            })

            // The TripImportResult payload is only logged; the trip to process is fetched again by
            // the VIN selected at the moment the event arrives.
            pimsTripNDriveRepository.getImportedTripsObservable().observe(object : CallBackListener<TripImportResult> {
                override fun invoke(result: TripImportResult) {
                    MyMLogger.i("ImportedTripsObservable receive new trips: $result")
                    pimsTripNDriveRepository.getLatestTrip(carRepository.getSelectedCarVin(), object : CallBackListener<TripBOMyM?> {
                        override fun invoke(result: TripBOMyM?) {
                            // A null result means there is no latest trip, and nothing further
                            // happens.
                            result?.also { newTripReceived(it) }
                        }

                        override fun onError(error: Failure) {
                            MyMLogger.e("Pims getLatestTrip error: ${error.errorCode}:${error.errorLabel}")
                        }
                    })
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("ImportedTripsObservable receive error: ${error.errorCode}:${error.errorLabel}")
                }
            })
        }
    }

    private fun newTripReceived(trip: TripBOMyM) {
        val selectedCarVin = carRepository.getSelectedCarVin()
        // Trips whose carID differs from the selected VIN are logged and dropped, so every step
        // below applies only to the selected car.
        if (trip.carID != selectedCarVin) {
            MyMLogger.i("VIN aren't same between event (${trip.carID}) and selectedCar ($selectedCarVin)")
        } else {
            MyMLogger.i("new trips received and validate for selected vin")
            val userEmail = userRepository.getUserEmail()
            val selectedCarMMX = carRepository.getSelectedCarMMX()

            // The flag is per car, keyed by the carID suffix, and is only ever set to "true" here;
            // invalid trips still continue through the steps below.
            if (TripsProvider.isTripInvalid(trip)) {
                userPreferenceRepository.updateUserPreference("PREF_HAS_INVALID_NEW_TRIPS_${trip.carID}", "true")
            }

            // Each accepted trip pushes exactly one of these two click tags, picked by whether the
            // selected car uses BTA.
            if(MMXCarHelper.isCarUsingBTA(selectedCarMMX)){
                pushClickEvent("CONNECTED_SERVICES_BTA",
                    "EVENT_BTA_CONNECTION",
                    "RIDE_SENT")
            }else{
                pushClickEvent("SMARTAPPS",
                    "SMARTAPPS_NEWTRIPS",
                    "SMARTAPPS_NEWTRIPS")
            }

            // The new-trip notification, the fuel-level notifications, the mileage update and the
            // driving-data visibility flag all need end-of-trip car info; without it they are all
            // skipped.
            trip.carInfoEnd?.also { carInfo ->
                MyMLogger.i("Update car info and mileage")
                // The new-trip notification needs a valid trip of at least 0.2 distance: a valid
                // trip of 0.15 skips it, but the fuel and mileage steps below still run.
                if (!TripsProvider.isTripInvalid(trip) && trip.distance >= 0.2) {
                    carNotificationRepository.notifyNewTrips(trip.carID)
                    pushClickEvent("NOTIFICATION",
                        "NOTIFICATION_GENERATE_NEW_TRIPS",
                        "NOTIFICATION_GENERATE_NEW_TRIPS")
                }
                onCarInfoUpdated(carInfo.toMMX(), userEmail)
                sendMileageDetail(carInfo)
                sharedPreferenceRepository.setDrivingDataVisible(true)
            }
            // Runs for every accepted trip, with or without end-of-trip car info.
            updateFuelPriceUseCase.invoke()

            // The source is matched case-insensitively, and the flag is rewritten on every such
            // trip: a trip ending two calendar years before the current one stores "true", while
            // one ending last year or this year stores "false".
            if ("SMARTAPPS_V1".equals(trip.source, true)) {
                if (getYear(trip.carInfoEnd!!.dateInfo) < Calendar.getInstance().get(Calendar.YEAR) - 1) {
                    userPreferenceRepository.updateUserPreference("PREF_INVALID_SMARTAPPS_TRIP_YEAR_${trip.carID}", "true")
                } else {
                    userPreferenceRepository.updateUserPreference("PREF_INVALID_SMARTAPPS_TRIP_YEAR_${trip.carID}", "false")
                }
            }


        }
    }

    /**
     * Fuel notifications need a non-empty email; null or "" only logs. The level notification
     * takes the email, the raised-level one does not.
     */
    private fun onCarInfoUpdated(carInfoBO: CarInfoBO, userEmail: String?) {
        if (!userEmail.isNullOrEmpty()) {
            MyMLogger.i("Notify Fuel Level")
            carNotificationRepository.notifyFuelLevel(userEmail, carInfoBO)
            pushClickEvent("NOTIFICATION",
                "NOTIFICATION_GENERATE_FUEL_LEVEL",
                "NOTIFICATION_GENERATE_FUEL_LEVEL")
            carNotificationRepository.notifyFuelLevelUpRaised(carInfoBO)
        } else {
            MyMLogger.i("Do not Notify Fuel Level")
        }
    }

    private fun sendMileageDetail(carInfoEnd: CarInfoMyM) {
        MyMLogger.i("Send mileage detail")
        carHelperRepository.getLastCarInfo(carInfoEnd.carID, object : CallBackListener<CarInfoMyM?> {
            override fun invoke(result: CarInfoMyM?) {
                // Sends mileage only if it is not below the last stored value, and a null result
                // counts as 0. For example, stored 12000 and trip 11950 skip the update, while
                // 12000 and 12000 send it.
                if (carInfoEnd.mileage >= (result?.mileage ?: 0f)) {
                    val sendingCarData = SendingCarData()
                    sendingCarData.mileage = carInfoEnd.mileage.toLong()
                    sendingCarData.date = carInfoEnd.dateInfo

                    scope.launch {
                        // The Float mileage is truncated by toLong, so 12345.9 is sent as 12345.
                        updateMileageBOUseCase.invoke(
                            carInfoEnd.carID,
                            carInfoEnd.mileage.toLong(),
                            false)
                    }

                    // Logged right after launch, before the coroutine has necessarily finished.
                    MyMLogger.i("Sending car info to Middleware, mileage =${carInfoEnd.mileage}")
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("Failed getLastCarInfo: $error")
            }
        })
    }

    /**
     * Every tag from this class uses the event "click", with the three given strings as its
     * category, action and label.
     */
    private fun pushClickEvent(
        eventCategory: String,
        eventAction: String,
        eventLabel: String) {
        pushAnalyticsTagUseCase.invoke(
            TaggingData(event = "click", eventCategory = eventCategory, eventAction = eventAction, eventLabel = eventLabel,
            )
        )
    }
}
