/*
 * Builds the dashboard tab's state for the selected car and keeps the locally stored BTA trips in
 * step with the back office list. invoke loads the period's trips through getTripsForFilter,
 * isDashboardTabEmpty turns them, the car's BTA contract and its compatibility into empty-view
 * flags, and the result is joined with the trips provider's date label before it reaches the
 * caller. A latest-trip lookup goes to local BTA storage or to the trip-and-drive repository,
 * depending on the selected car. BTA reloads are throttled by a per-VIN fetch time in seconds,
 * kept in shared preferences: checkBTAReloadFromBO reads it and updateBTATripsFromBO writes it.
 */
package com.base.domain.usecases

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.DashboardTabData
import com.base.domain.entities.DashboardTabEmptyViewData
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.BTATripsRepository
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DashboardTabFragmentUseCase(
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val tripCategoryRepository: TripCategoryRepository,
    private val userPreferenceRepository: UserPreferenceRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val carHelperRepository: CarHelperRepository,
    private val resourcesRepository: ResourcesRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val btaTripsRepository: BTATripsRepository,
    private val getNewTripsObservableUseCase: GetNewTripsObservableUseCase
) {

    /**
     * The date label and its resource id are read only after the period load finishes, so they
     * reflect the provider's state at that point. Because the load runs with isSetTrips = true,
     * every call also replaces tripsProviderRepository.trips.
     */
    operator fun invoke(latestTrip: TripBOMyM?, callbackViewModel: (DashboardTabData) -> Unit) {
        isDashboardTabEmpty(latestTrip) { response ->
            val data = DashboardTabData()
            data.dashboardTabEmptyViewData = response
            tripsProviderRepository.run {
                data.periodDateText = filteredDateLabel
                data.filterDateLabelResId = filterDateLabelResId
            }
            callbackViewModel(data)
        }
    }

    /**
     * When no car is selected, only onError runs, with code -1. BTA cars read their latest trip
     * from local storage; all other cars are looked up by VIN.
     */
    fun getLatestTrip(callback: CallBackListener<TripBOMyM?>?) {
        carRepository.getSelectedCar()?.let { userCar ->
            if (carHelperRepository.isCarUsingBTA(userCar)) {
                getLatestTripBTA(callback)
            } else {
                pimsTripNDriveRepository.getLatestTrip(userCar.vin, callback)
            }
        } ?: callback?.onError(Failure(-1, "Vin must be not null"))
    }

    fun isCarUsingBTA(): Boolean =
        carRepository.getSelectedCar()?.let {
            carHelperRepository.isCarUsingBTA(it)
        } ?: false

    private fun getLatestTripBTA(callback: CallBackListener<TripBOMyM?>?) {
        // A new scope is created on each call. The repository read runs on the IO dispatcher, and
        // the callback then runs on the main thread, which may receive null.
        CoroutineScope(Dispatchers.Main).launch {
            val latestTrip = withContext(Dispatchers.IO) {
                btaTripsRepository.getLatestTrip()
            }
            callback?.invoke(latestTrip)
        }
    }

    fun checkBTAReloadFromBO(callback: () -> Unit = {}) {
        // The callback runs only when a reload actually starts; if the cached fetch time is still
        // valid, it is never invoked.
        if (isBTAReloadFromBO(carRepository.getSelectedCarVin())) {
            updateBTATripsFromBO(callback)
        }
    }

    fun updateBTATripsFromBO(callback: () -> Unit) {
        btaTripsRepository.getBTATripsFromBO(callback = object : CallBackListener<List<TripBOMyM>> {
            override fun invoke(result: List<TripBOMyM>) {
                // Inside one IO block, the DB sync, the fetch-time write and the provider refresh
                // run in that order. The fetch time is recorded only after the sync completes, and
                // the callback runs on main after all three.
                CoroutineScope(Dispatchers.Main).launch {
                    withContext(Dispatchers.IO) {
                        manageBOTripsDBInsertion(result)
                        setBTATripFetchTime(carRepository.getSelectedCarVin())
                        tripsProviderRepository.refreshProvider(null)
                    }
                    callback.invoke()
                }
            }

            override fun onError(error: Failure) {
                // Error code 141 still records the fetch time, so the next reload waits for the
                // cache period. Any other error leaves the time unchanged, so the next check
                // retries at once. In every case the callback runs.
                when (error.errorCode) {
                    141 -> setBTATripFetchTime(carRepository.getSelectedCarVin())
                    else -> {}
                }
                callback.invoke()
            }
        })
    }

    // Syncs the stored BTA trips with the back office list: drops trips missing from it and inserts new ones
    private suspend fun manageBOTripsDBInsertion(boTripList: List<TripBOMyM>) {
        val dbTrips = btaTripsRepository.getBTATripsFromDB()
        // Trips are matched only by idTrip, and a trip present on both sides is left as stored.
        // Example: the DB holds {A, B} and the back office returns {B, C}, so A is deleted, C is
        // inserted and B is untouched.
        val tripsToDelete = dbTrips.filter { db ->
            boTripList.none { bo ->
                bo.idTrip == db.idTrip
            }
        }
        val tripsToInsert = boTripList.filter { bo ->
            dbTrips.none { db ->
                db.idTrip == bo.idTrip
            }
        }
        if (tripsToDelete.isNotEmpty()) {
            val deleted =
                btaTripsRepository.deleteListOfTrips(tripsToDelete.map { it.idTrip })
            MyMLogger.i("$TAG manageBOTripsDBInsertion BTA Trips deleted from DB - $deleted")
        }
        // When nothing is new, the method returns here, and no value is posted to the new-trips
        // observable.
        if (tripsToInsert.isEmpty()) return
        val inserted = btaTripsRepository.bulkInsertTrips(tripsToInsert)
        if (inserted.isNotEmpty()) {
            MyMLogger.i("$TAG manageBOTripsDBInsertion new BTA Trips inserted in DB")
            // Only the first newly found trip is posted, and only if bulkInsertTrips reports at
            // least one inserted row.
            getNewTripsObservableUseCase().postValue(tripsToInsert.get(0))
        }
    }

    private fun setBTATripFetchTime(vin: String) {
        // Epoch milliseconds are divided by 1000 so the stored value matches the seconds
        // arithmetic in isBTAReloadFromBO.
        sharedPreferenceRepository.setLastBTATripsUpdateTime(
            Date().time / 1000,
            vin
        )
    }

    // Times are compared in seconds
    private fun isBTAReloadFromBO(vin: String): Boolean {
        val lastBTATripsUpdateTime =
            sharedPreferenceRepository.getLastBTATripsUpdateTime(vin)
        // A stored value of 0 means this VIN has no recorded fetch, so a reload is needed.
        if (lastBTATripsUpdateTime == 0L) return true
        val cacheBTATripFetchTime =
            lastBTATripsUpdateTime + resourcesRepository.cacheBTATripsTime
        // Example: last update 1000 and cacheBTATripsTime 3600 give a limit of 4600, so a reload
        // is due once the current time passes 4600 s.
        return System.currentTimeMillis() / 1000 > cacheBTATripFetchTime
    }

    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>?) {
        val vin: String = carRepository.getSelectedCar()?.vin ?: ""
        pimsTripNDriveRepository.getEarliestTrip(vin, callback)
    }

    private fun isDashboardTabEmpty(
        latestTrip: TripBOMyM?,
        callbackViewModel: (DashboardTabEmptyViewData) -> Unit
    ) {
        getTripsForFilter(true) { response: List<TripBOMyM> ->
            val emptyWithShortTrips = response.isEmpty() && isHasShortTrips()
            val data = DashboardTabEmptyViewData()
            // This is the base rule: the tab is empty only when the period has no trips and there
            // is no latest trip. The branches below can only set isEmpty to true, never back to
            // false.
            data.isEmpty = response.isEmpty() && latestTrip == null
            carRepository.getSelectedCar()?.let { currentCar ->
                if (currentCar.isOrder == true) {
                    data.isEmpty = true
                    data.isInitNoTripsBluetoothTutorial = true
                }
                val hasAppsAccess =
                    currentCar.isSmartAppsV1Compatible() || mymUserCarBOEligibilityRepository
                        .isCEAEligible(currentCar)
                if (currentCar.isBTACompatible()) {
                    val userContract = userRepository.getUserContract(currentCar.vin, "bta")
                    // An active contract with a level above 0 marks the provider as BTA. When
                    // there is no latest trip, or only short trips, the method reports
                    // initNoTripWithBTAActivated and returns early. That return skips the final
                    // callback, so callbackViewModel still runs exactly once.
                    userContract?.let { userContractBOMyM ->
                        if (userContractBOMyM.isBTAActive && (userContractBOMyM.level
                                ?: 0) > 0
                        ) {
                            tripsProviderRepository.setCarBTA(true)
                            if (emptyWithShortTrips || latestTrip == null) {
                                data.isEmpty = true
                                data.initNoTripWithBTAActivated = true
                                callbackViewModel(data)
                                return@getTripsForFilter
                            }
                        } else if (userContractBOMyM.isBTAStandby && (userContractBOMyM.level
                                ?: 0) > 0
                        ) {
                            tripsProviderRepository.setCarBTA(false)
                            data.isEmpty = true
                            data.initNoTrips = true
                            data.initNoTripsMessage =
                                getInitNoTripsMessage(userContractBOMyM.level)
                        }
                    } ?: run {
                        // With no BTA contract, a car with app access shows the tutorial only when
                        // the latest trip lacks end car info; a car without app access always
                        // shows it.
                        if (hasAppsAccess) {
                            if (latestTrip?.carInfoEnd == null) {
                                data.isEmpty = true
                                data.isInitNoTripsBluetoothTutorial = true
                            }
                        } else {
                            data.isEmpty = true
                            data.isInitNoTripsBluetoothTutorial = true
                        }
                        tripsProviderRepository.setCarBTA(false)
                    }
                } else if (hasAppsAccess) {
                    // Here setCarBTA(false) is called only when the tutorial is shown, unlike the
                    // no-contract branch, which always calls it.
                    if (latestTrip?.carInfoEnd == null) {
                        tripsProviderRepository.setCarBTA(false)
                        data.isEmpty = true
                        data.isInitNoTripsBluetoothTutorial = true
                    }
                }
            }
            callbackViewModel(data)
        }
    }

    /**
     * isSetTrips decides whether a successful result replaces the provider's trips. A failure is
     * logged and reported as an empty list, so callers see it as a period with no trips, and the
     * provider's trips stay as they were.
     */
    fun getTripsForFilter(isSetTrips: Boolean, callbackViewModel: (List<TripBOMyM>) -> Unit) {
        tripsProviderRepository.loadTripsByPeriod(object : CallBackListener<List<TripBOMyM>> {
            override fun invoke(result: List<TripBOMyM>) {
                if (isSetTrips) {
                    tripsProviderRepository.trips = result
                }
                callbackViewModel(result)
            }

            override fun onError(error: Failure) {
                MyMLogger.e("error: " + error.errorCode + "-" + error.errorLabel + "}")
                callbackViewModel(emptyList())
            }
        })
    }

    internal fun getInitNoTripsMessage(level: Int?): String {
        // Levels 1 to 3 each choose a different pack text between the common pack prefix and the
        // standby text, joined by single spaces; for example, level 2 gives pack, mapping and
        // standby texts. Null or any other level gives an empty string.
        return when (level) {
            1 -> {
                resourcesRepository.connectedServicesBTAPack + " " + resourcesRepository.connectedServicesBTAPackMonitoring + " " + resourcesRepository.connectedVehicleStatusStandby1Text
            }

            2 -> {
                resourcesRepository.connectedServicesBTAPack + " " + resourcesRepository.connectedServicesBTAPackMapping + " " + resourcesRepository.connectedVehicleStatusStandby1Text
            }

            3 -> {
                resourcesRepository.connectedServicesBTAPack + " " + resourcesRepository.connectedServicesBTAPackTracking + " " + resourcesRepository.connectedVehicleStatusStandby1Text
            }

            else -> ""
        }

    }

    /**
     * The lookup passes a null start date and the current time as the end date. When no car is
     * selected, the callback is never invoked.
     */
    suspend fun onInitNoTripWithBTAActivated(callback: CallBackListener<List<TripBOMyM>>?) {
        carRepository.getSelectedCar()?.let { currentCar ->
            pimsTripNDriveRepository.listTripsByDates(currentCar.vin, null, Date(), callback)
        }
    }

    fun getTripsNumberForCurrentCar(): Int {
        return tripsProviderRepository.tripsNumberForCurrentCar
    }

    fun isHasShortTrips(): Boolean {
        return tripsProviderRepository.isHasShortTrips
    }

    fun isFilterIconFull(): Boolean {
        val tripCategoryList = tripCategoryRepository.getTripCategoryList(true)
        // The icon is full when fewer filter categories are selected than exist, for example 3
        // selected out of 5.
        return tripsProviderRepository.filterCategories.size < tripCategoryList.size
    }

    fun updateLastTripSeenDate(latestTrip: TripBOMyM?) {
        carRepository.getSelectedCar()?.let { selectedCar ->
            tripsProviderRepository.updateLastTripSeenDate(latestTrip, selectedCar, true)
        }
    }

    fun getLastCarInfo(vin: String, callback: CallBackListener<CarInfoMyM?>) {
        carHelperRepository.getLastCarInfo(vin, callback)
    }

    fun checkBTALoadingIndicator(oldestTrip: TripBOMyM?): Boolean {
        oldestTrip?.let {
            val i = if (tripsProviderRepository.filterCategories.isEmpty()) 0
            else tripsProviderRepository.filterCategories.first()
            val time: Long = oldestTrip.carInfoStart?.dateInfo?.time ?: 0
            if (time < i
            ) {
                return true
            }
        }
        return false
    }

    fun checkInvalidTripsAndTripYear(): Pair<Boolean, Boolean> {
        // Each preference flag is reported once: a stored "true" is returned and then reset to
        // "false". The pair is (invalid trip year, invalid new trips), and it is (false, false)
        // when no car is selected.
        carRepository.getSelectedCar()?.run {
            var hasTripYearOutOfBounds = false
            var hasTripsOutOfBounds = false
            userPreferenceRepository.getUserPreference(
                "PREF_INVALID_SMARTAPPS_TRIP_YEAR_$vin"
            )?.let {
                if (it.isNotEmpty() && it == "true") {
                    hasTripYearOutOfBounds = true
                    userPreferenceRepository.updateUserPreference(
                        "PREF_INVALID_SMARTAPPS_TRIP_YEAR_$vin",
                        "false"
                    )
                }
            }
            userPreferenceRepository.getUserPreference(
                "PREF_HAS_INVALID_NEW_TRIPS_$vin"
            )?.let {
                if (it.isNotEmpty() && it == "true") {
                    hasTripsOutOfBounds = true
                    userPreferenceRepository.updateUserPreference(
                        "PREF_HAS_INVALID_NEW_TRIPS_$vin",
                        "false"
                    )
                }
            }
            return Pair(hasTripYearOutOfBounds, hasTripsOutOfBounds)
        }
        return Pair(false, false)
    }

    fun setDrivingDataVisible(setDriving: Boolean) {
        sharedPreferenceRepository.setDrivingDataVisible(setDriving)
    }

    fun isSelectedCarBEV(): Boolean {
        carRepository.getSelectedCar()?.run {
            return typeVehicle == 4
        }
        return false
    }

    fun isSelectedCarPHEV(): Boolean {
        carRepository.getSelectedCar()?.run {
            return typeVehicle == 3
        }
        return false
    }

    fun getVin(): String? {
        return carRepository.getSelectedCarVin()
    }

    private val TAG: String? = DashboardTabFragmentUseCase::class.simpleName
}
