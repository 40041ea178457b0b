/*
 * Runs one periodic refresh per invocation, gated in order on the profile service existing, a
 * stored email, a network suited to the task and a battery level of at least 20%. The user branch
 * reloads profile, contract, navigation and maintenance data through view models and the profile
 * service. The BTA branch fetches the latest trip, lists the trips from its end date to now,
 * stamps each with the selected car's price per liter and saves them back. Network problems and
 * thrown exceptions retry until a cap is reached, while low battery retries with no cap.
 */
package com.base.framework.datasources.impl

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.text.TextUtils

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.viewmodel.ContractViewModel
import com.base.view.viewmodel.GetUserViewModel
import com.base.view.viewmodel.UpdateNavCoApiViewModel
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.user.iuser.bo.UserCarBO
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.base.utils.ConnectivityUtils
import com.peldeto.mym.utilities.MMXCarHelper

import java.util.Date

import org.koin.java.KoinJavaComponent

/**
 * Runs one of two periodic refreshes, user data or BTA trip prices, chosen by the tag the request
 * carries (WorkManager adds the worker's class name to its tags too). A request carrying neither
 * name skips both branches and ends in success.
 */
class RefreshDataWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {
    private val taskTagPeriodicUser = "refreshTaskTagPeriodicUser"
    private val taskTagPeriodicBTA = "refreshTaskTagPeriodicBTA"

    /**
     * These are resolved from Koin's global container when WorkManager constructs the worker, and
     * WorkManager builds a new worker for each run.
     */
    private val carRepository: CarRepository = KoinJavaComponent.get(CarRepository::class.java)
    private val userRepository: UserRepository = KoinJavaComponent.get(UserRepository::class.java)
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository = KoinJavaComponent.get(PIMSTripNDriveRepository::class.java)

    private val getUserViewModel: GetUserViewModel = KoinJavaComponent.get(GetUserViewModel::class.java)
    private val contractViewModel: ContractViewModel = KoinJavaComponent.get(ContractViewModel::class.java)
    private val updateNavCoApiViewModel: UpdateNavCoApiViewModel = KoinJavaComponent.get(UpdateNavCoApiViewModel::class.java)

    // Battery Info
    private var level = -1
    private val batteryLevelMin = 20

    // Retry limit workers
    private val maxLimitRetry = 5

    override fun doWork(): Result {
        MyMLogger.d("Run periodic task")

        val context: Context = applicationContext

        try {
            // The catch treats a NullPointerException as an uninitialised service. It returns
            // success rather than retry, so nothing happens until the next periodic run.
            UserProfileService.getInstance()
        } catch (e: NullPointerException) {
            MyMLogger.e(e, "UserProfileService was no initiliazed. Next time app is restarted")
            return Result.success()
        }

        val email = userRepository.getUserEmail()
        // With no email there is nothing to refresh, so the run ends as a success and waits for
        // the next period.
        if (email == null) {
            return Result.success()
        }

        val userCarMergeBO = carRepository.getSelectedCarMMX()
        batteryLevel()

        // Check if wifi on, only for user data
        if (!ConnectivityUtils.isWifiConnected(context) && tags.contains(taskTagPeriodicUser)) {
            MyMLogger.w("Refresh User => Failure : Wifi Off")
            return retryOrFailure()
        }

        // Check if wifi on , 3G on or 3G fast on, only for BTA data
        if (!ConnectivityUtils.isConnectedWifiOrMobileFast(context) && tags.contains(taskTagPeriodicBTA)) {
            MyMLogger.w("Refresh BTA =>  Failure : Wifi Off - 3G off")
            return retryOrFailure()
        }

        // Check if battery level
        if (level < batteryLevelMin) {
            MyMLogger.w("Failure : Battery too low $level%")
            return Result.retry()
        }

        MyMLogger.d("Battery level $level%")
        // Run the tasks matching this worker's tag
        if (tags.contains(taskTagPeriodicUser)) {
            MyMLogger.d("Run User data refresh task ...")
            try {
                // Only exceptions thrown before these calls return reach the catch. Errors
                // reported through onError callbacks are just logged and leave the result as
                // success.
                runUserTasks(email, userCarMergeBO)
            } catch (e: Exception) {
                MyMLogger.e(e, "error on runUserTasks")
                return retryOrFailure()
            }
        } else if (tags.contains(taskTagPeriodicBTA)) {
            MyMLogger.d("Run BTA data refresh task ...")
            try {
                runBTATasks(userCarMergeBO)
            } catch (e: Exception) {
                MyMLogger.e(e, "error on runBTATasks ")
                return retryOrFailure()
            }
        }

        MyMLogger.d("End with success")
        return Result.success()
    }

    /**
     * Registering a null receiver returns the last sticky battery intent without subscribing to
     * updates. For example, a level of 45 on a scale of 100 gives 45, and 3 on a scale of 4 gives
     * 75.
     */
    private fun batteryLevel() {
        // Get Battery Info
        val batteryStatus: Intent? = IntentFilter(Intent.ACTION_BATTERY_CHANGED).let { ifilter ->
            applicationContext.registerReceiver(null, ifilter)
        }
        val temp = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1

        // This skips the computation when an extra is missing (-1) or the scale is 0, which would
        // divide by zero. In that case level keeps its previous value.
        if (temp >= 0 && scale > 0) {
            level = temp * 100 / scale
            MyMLogger.d("Battery level : $level %")
        }
    }

    /**
     * Returns retry while WorkManager's attempt count for this work is at most maxLimitRetry, then
     * returns failure.
     */
    private fun retryOrFailure(): Result {
        // The count starts at 0, so attempts 0 through 5 retry and the seventh run (count 6)
        // fails.
        return if (runAttemptCount <= maxLimitRetry) {
            Result.retry()
        } else {
            Result.failure()
        }
    }

    private fun runUserTasks(email: String, userCarMergeBO: UserCarBO?) {
        if (!TextUtils.isEmpty(email)) {
            val userProfileService = UserProfileService.getInstance()
            // With no selected car, neither branch does anything and the run still ends as a
            // success.
            userCarMergeBO?.let { userCar ->
                getUserViewModel.getUserDataFromService(userCar.vin, userCar.orderId)
                // An ordered car only has its order reloaded. Other cars reload their contract,
                // navigation and maintenance data.
                if (!userCar.isOrder()) {
                    if (userCar.isBTACompatible) {
                        userProfileService.reloadUserContractBTA(email, userCar.vin, null)
                    }
                    contractViewModel.getContractsV2(true)
                    updateNavCoApiViewModel.reloadNavcoData()
                    try {
                        // NoConnectivityException is caught here so a lost connection during the
                        // maintenance call doesn't make the run retry. Other exceptions still
                        // reach doWork.
                        MMXCarHelper.getMaintenanceForCar(applicationContext, userCar.vin)
                    } catch (ex: NoConnectivityException) {
                        MyMLogger.e(ex, "No connection")
                    }
                } else {
                    userProfileService.reloadOrder(email, userCar.orderId)
                }
            }
        }
    }

    private fun runBTATasks(userCarMergeBO: UserCarBO?) {
        userCarMergeBO?.let { userCar ->
            pimsTripNDriveRepository.getLatestTrip(userCar.vin, object : CallBackListener<TripBOMyM?> {
                override fun invoke(latestTrip: TripBOMyM?) {
                    if (latestTrip != null) {
                        // A latest trip that has no end date means no trips are listed at all.
                        latestTrip.carInfoEnd?.dateInfo?.let {
                            getLatestTripByDate(userCar.vin, it, Date())
                        }
                    } else {
                        getLatestTripByDate(userCar.vin, null, Date())
                    }
                }

                override fun onError(error: Failure) {
                    MyMLogger.e("Pims listTripsByDates error: ${error.errorCode}:${error.errorLabel}")
                }
            })
        }
    }

    private fun getLatestTripByDate(carID: String, startDate: Date?, endDate: Date?) {
        pimsTripNDriveRepository.listTripsByDates(carID, startDate, endDate, object : CallBackListener<List<TripBOMyM>> {
            override fun invoke(result: List<TripBOMyM>) {
                // The selected car is read again when the callback fires. Prices are written only
                // when the list is non-empty and the car's price per liter is positive.
                carRepository.getSelectedCarMMX()?.let { selectedCar: UserCarMergeBO? ->
                    if (result.isNotEmpty() && selectedCar != null && selectedCar.pricePerLiter > 0) {
                        updateList(result, selectedCar)
                    }
                }
            }

            override fun onError(error: Failure) {
                MyMLogger.e("Pims listTripsByDates error: ${error.errorCode}:${error.errorLabel}")
            }
        })
    }

    private fun updateList(listOfTrips: List<TripBOMyM>, selectedCar: UserCarMergeBO) {
        // Every trip is priced before any update is sent, and then each trip is updated with its
        // own request.
        for (tripBO in listOfTrips) {
            tripBO.pricePerLiter = selectedCar.pricePerLiter.toFloat()
        }

        // This catch covers only exceptions thrown synchronously by updateTrip. A failure for a
        // single trip arrives through onError, is logged, and the other trips continue.
        try {
            for (tripBO in listOfTrips) {
                pimsTripNDriveRepository.updateTrip(tripBO, object : CallBackListener<TripBOMyM> {
                    override fun invoke(result: TripBOMyM) {
                        MyMLogger.i("Trip Updated: ${result.idTrip}")
                    }

                    override fun onError(error: Failure) {
                        MyMLogger.e("Pims updateTrip error: ${error.errorCode}:${error.errorLabel}")
                    }
                })
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Pims updateTrip execption: ")
        }
    }
}
