/*
 * Gathers the O2X calls a car dashboard needs into one class, mostly by forwarding to injected use
 * cases and repositories. Most lookups are keyed on the selected car's VIN, which is read from the
 * car repository on each call, so changing the selected car changes what later calls return.
 * Stored vehicle information is read on the default dispatcher. Service start, stop and status
 * checks answer through callbacks. Stop, status and dongle queries turn failures into false
 * instead of passing the error on.
 */
package com.base.domain.usecases.dashboard

import android.app.Activity
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.O2XAlertObjectMYM
import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardRepository
import com.base.domain.repository.PimsO2XRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.o2c.GetLastObservedO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.GetO2XLastVehicleInformationUseCase
import com.base.domain.usecases.o2c.IsChargeLocatorServiceAvailableUseCase
import com.base.domain.usecases.o2c.IsO2XServiceStartedUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleEventUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.StartO2XServiceUseCase
import com.base.domain.usecases.o2c.StopO2XServiceUseCase
import com.base.utils.AppUtils
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.ChargeLocatorServiceParam
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DashboardCarO2XUseCase (
    private val pimsO2XRepository: PimsO2XRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val dashboardRepository: DashboardRepository,
    private val carRepository: CarRepository,
    private val appUtils: AppUtils,
    private val unitServiceRepository: UnitServiceRepository,
    private val observeO2XVehicleInfoUseCase: ObserveO2XVehicleInfoUseCase,
    private val observeO2XVehicleEventUseCase: ObserveO2XVehicleEventUseCase,
    private val stopO2XServiceUseCase: StopO2XServiceUseCase,
    private val startO2XServiceUseCase: StartO2XServiceUseCase,
    private val getO2XLastVehicleInformationUseCase: GetO2XLastVehicleInformationUseCase,
    private val getLastObservedO2XVehicleInfoUseCase: GetLastObservedO2XVehicleInfoUseCase,
    private val isO2XServiceStartedUseCase: IsO2XServiceStartedUseCase,
    private val isChargeLocatorServiceAvailableUseCase: IsChargeLocatorServiceAvailableUseCase
    ) {

    fun observeO2XVehicleInfo(callback: (event: ResultEvent<O2XVehicleInformationMYM>) -> Unit) {
        observeO2XVehicleInfoUseCase.invoke(callback)
    }

    fun observeO2XVehicleEvent(callback: (event: ResultEvent<O2XEvent?>) -> Unit) {
        observeO2XVehicleEventUseCase.invoke(callback)
    }

    /**
     * Tries the stored information for the selected VIN first and falls back to the last observed
     * information. Whatever is found is dropped unless its vin equals the selected car's VIN, so
     * information from another car is not returned, and null comes back when neither source has
     * anything.
     */
    suspend fun getO2XVehicleInformationFromDB() : O2XVehicleInformationMYM? = withContext(Dispatchers.Default){
        var mym = getO2XVehicleInformation()
        if(mym == null) mym = getLastObservedO2XVehicleInfoUseCase.invoke()
        if(mym?.vin != carRepository.getSelectedCarVin()) {
            mym= null
        }
        return@withContext mym
    }

    /**
     * startWithVin defaults to false and errorCallback to a no-op, so a caller that omits the
     * callback gets no report of start failures.
     */
    fun startService(startWithVin: Boolean = false, activity: Activity, errorCallback: (error: Failure) -> Unit = {}) {
        startO2XServiceUseCase.invoke(startWithVin, activity, errorCallback)
    }

    /**
     * A success passes its Boolean through and a failure reports false. Any other ResultEvent kind
     * leaves the callback uncalled, so a caller waiting on it would wait indefinitely.
     */
    fun stopService(callback: (isServiceStopped: Boolean) -> Unit,) {
        stopO2XServiceUseCase.invoke {
            if (it is ResultEvent.Success) {
                callback(it.value)
            } else if (it is ResultEvent.Failure) {
                callback(false)
            }
        }
    }

    fun isO2XServiceStarted(callback: (isServiceStarted: Boolean) -> Unit) {
        isO2XServiceStartedUseCase.invoke {
            if (it is ResultEvent.Success) {
                callback(it.value)
            } else if (it is ResultEvent.Failure) {
                // Unlike stopService, a failure here is logged with its code and label before
                // false is reported.
                MyMLogger.e("DashboardCarO2XUseCase isO2XServiceStarted error: ${it.errorCode} ${it.errorLabel}")
                callback(false)
            }
        }
    }

    fun getSelectedCar() : UserCarMYM? {
        return carRepository.getSelectedCar()
    }

    fun updateCar(userCarMYM: UserCarMYM) {
        carRepository.updateCar(userCarMYM)
    }

    fun getO2XLastVehicleInformation(callback: (event: ResultEvent<O2XVehicleInformationMYM>) -> Unit) {
        getO2XLastVehicleInformationUseCase.invoke(callback)
    }

    /**
     * Looks up stored information by the selected car's VIN on the default dispatcher;
     * getO2XVehicleInformationFromDB builds on this by adding the fallback and the VIN check.
     */
    suspend fun getO2XVehicleInformation() : O2XVehicleInformationMYM? = withContext(Dispatchers.Default){
       return@withContext dashboardRepository.getO2XVehicleInformation(carRepository.getSelectedCarVin())
    }

    fun getUnconvertedDistance(distanceInKM: Float): Float {
        return unitServiceRepository.getUnconvertedDistance(distanceInKM)
    }

    fun getSOSPhone(): String {
        return sharedPreferenceRepository.getO2xPhoneSOS()
    }

    /**
     * Pairs the stored charge locator parameters with whether their package is installed. When
     * nothing is stored, or the package name is null, installed stays false; for example, null
     * parameters give Pair(false, null).
     */
    fun findChargingStation(): Pair<Boolean, ChargeLocatorServiceParam?> {
        val mym: ChargeLocatorServiceParam? = sharedPreferenceRepository.getChargeLocatorService()
        var installed = false
        if (mym?.packageName != null) {
            installed = appUtils.isPackageInstalled(mym.packageName)
        }
        return Pair(installed, mym)
    }

    fun isChargeLocatorServiceAvailable(): Boolean {
        return isChargeLocatorServiceAvailableUseCase.invoke()
    }

    /**
     * The onboarding flag is stored per VIN, so each car keeps its own value, and a set followed
     * by a get only round-trips if the selected car has not changed in between.
     */
    fun setShowOnBoardingO2X(value: Boolean) {
        sharedPreferenceRepository.setShowOnBoardingO2X(carRepository.getSelectedCarVin(), value)
    }

    fun isShowOnBoardingO2X(): Boolean {
        return sharedPreferenceRepository.isShowOnBoardingO2X(carRepository.getSelectedCarVin())
    }

    /**
     * Checks whether the selected car has a dongle; reports false on error.
     */
    fun hasDongle(callback: (hasDongle: Boolean) -> Unit) {
        pimsO2XRepository.hasDongle(carRepository.getSelectedCarVin(), object : CallBackListener<Boolean> {
            override fun invoke(result: Boolean) {
                callback(result)
            }

            // To the caller, an error looks the same as a car without a dongle.
            override fun onError(error: Failure) {
               callback(false)
            }
        })
    }

    fun displayAlerts(
        date: Date?,
        currentAlerts: O2XAlertObjectMYM?
    ): List<AlertBOMYM?>? {
        return dashboardRepository.displayAlerts(date, currentAlerts)
    }

    /**
     * Takes its vin from the caller rather than from the selected car, unlike most methods here.
     */
    fun sendNewMileageToBO(vin: String, mileage: Long) {
        return dashboardRepository.sendNewMileageToBO(vin, mileage)
    }

    fun getIdForKeepTrack(): String? {
        return dashboardRepository.getIdForKeepTrack()
    }
}
