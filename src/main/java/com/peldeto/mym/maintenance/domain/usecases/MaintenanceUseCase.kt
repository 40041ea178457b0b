/*
 * Gives maintenance screens one entry point over many repositories, and most methods hand a call
 * straight to a repository, preference store, parameter store, unit service or brand check. Two
 * suspend flows, removeMaintenancePerformed and performMaintenanceUpdateApi, switch to
 * Dispatchers.Default and derive a service type string from the step's class and category. They
 * then call the maintenance repository, and on success change the caller's step object, save it
 * locally and report through the caller's callback. Dealer appointment checks combine shared
 * preference and parameter flags with answers from the dealer repository.
 */
package com.peldeto.mym.maintenance.domain.usecases

import android.text.TextUtils
import android.util.Log

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserCarMYM
import com.base.domain.entities.toMym
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.MaintenanceRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.EventBusUseCase
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.framework.callback.MaintenanceCarDataFetchCallback
import com.base.framework.callback.MaintenanceOperationRepoCallback
import com.base.framework.callback.PerformRemoveMaintenance
import com.base.framework.callback.UpdateMaintenancePerformedDataFetchUseCaseCallback
import com.base.utils.CallBackListener
import com.base.utils.isConnectedCar
import com.base.utils.isO2XEligible
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BORemoveMaintenancePerformedSuccessEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mym.utilities.DealerHelper
import com.peldeto.mym.utilities.MMXCarHelper

import java.text.NumberFormat
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Only the first four dependencies are private; the others are public vals, so callers can reach
 * those repositories and use cases directly through this object.
 */
class MaintenanceUseCase(
    private val maintenanceRepository: MaintenanceRepository,
    private val carRepository: CarRepository,
    private val userRepository: UserRepository,
    private val preferenceRepository: UserPreferenceRepository,
    val carHelperRepository: CarHelperRepository,
    val getCurrentAlertsUseCase: GetCurrentAlertsUseCase,
    val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    val sharedPreferenceRepository: SharedPreferenceRepository,
    val salesforceManagerRepository: SalesforceManagerRepository,
    val unitServiceRepository: UnitServiceRepository,
    val parametersRepository: ParametersRepository,
    val cultureConfigurationRepository: CultureConfigurationRepository,
    val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    val dealerRepository: DealerRepository,
    val pimsTripNDriveRepository: PIMSTripNDriveRepository
) : EventBusUseCase {

    /**
     * Passes the alert code, email and vin unchanged to the maintenance repository and reduces the
     * operations it returns to one price.
     */
    fun getMinOperationPriceForAlert(alertCode: String, email: String, vin: String): Int? {
        val operations = maintenanceRepository.getMinOperationPriceForAlert(alertCode, email, vin)
        // The lowest package price over every operation that has packages, e.g. packages priced
        // 120, 80, 95 give 80. Returns 0, never null, when there are no operations or none has
        // packages.
        return operations?.mapNotNull { operation -> operation.packages?.minOfOrNull { it.price } }?.minOrNull() ?: 0
    }

    fun getLastUserOperation(
        email: String,
        vin: String,
        type: Int,
        filterAlertCodes: List<String>
    ): List<OperationBO>? {
        // Passes the type and alert code filter through to the repository as given; the use case
        // neither filters nor sorts the list itself.
        return maintenanceRepository.getLastUserOperation(
            email,
            vin,
            type,
            filterAlertCodes
        )
    }

    fun getLastUserCarMaintenanceInfo(email: String?, vin: String?): MaintenanceBO? {
        return maintenanceRepository.getLastUserCarMaintenanceInfo(email, vin)
    }

    /**
     * Returns nothing about the outcome: both callback methods only write the event to Logcat with
     * an empty tag, so any lasting effect depends on the repository call and the store flag.
     */
    suspend fun getOperations(
        email: String,
        vinId: String,
        dealerSiteGo: String,
        store: Boolean
    ) {
        maintenanceRepository.getOperations(
            email,
            vinId,
            dealerSiteGo,
            store,
            object : MaintenanceOperationRepoCallback {
                override fun getMaintenanceOperationSuccess(
                    response: BOReloadOperationsSuccessEvent
                ) {
                    Log.i("", "Success $response")
                }

                override fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent) {
                    Log.i("", "Error $operationErrorEvent")
                }
            })
    }

    suspend fun removeMaintenancePerformed(
        email: String,
        vin: String,
        stepBO: AbstractMaintenanceBO,
        callback: PerformRemoveMaintenance
    ) {
        withContext(Dispatchers.Default) {
            // Maps the step to the service type the repository expects: a MaintenanceStepBO with
            // category 5 gives "c_pas", one with category 3 gives "pas", and any other
            // AbstractMaintenanceBO subtype gives "control".
            val maintenanceType: String = when (stepBO) {
                is MaintenanceStepBO -> {
                    if (stepBO.category == 5) {
                        "c_pas"
                    } else {
                        "pas"
                    }
                }
                else -> {
                    "control"
                }
            }
            maintenanceRepository.removeMaintenance(stepBO, maintenanceType).run {
                when (this) {
                    is ResultEvent.Success -> {
                        // The value == true test sends both false and a null value to the error
                        // callback, so only an explicit true removes the step locally.
                        if (value == true) {
                            // Puts the step back into its not performed state, with cost -1f, id
                            // -1 and no comment, before saving it, so the stored record and the
                            // object the caller holds both show the removal.
                            stepBO.performedCost = -1f
                            stepBO.isPerformed = false
                            stepBO.performedComment = null
                            stepBO.performedId = -1
                            when (stepBO) {
                                is MaintenanceStepBO -> {
                                    maintenanceRepository.updateMaintenanceStepPerformed(
                                        email,
                                        vin,
                                        stepBO
                                    )
                                }
                                else -> {
                                    // This branch casts every step that is not a MaintenanceStepBO
                                    // to TechnicalCheckBO, so any other subtype would throw
                                    // ClassCastException out of this suspend call before a
                                    // callback runs.
                                    maintenanceRepository.insertOrUpdateTechicalCheck(
                                        stepBO as TechnicalCheckBO,
                                        email
                                    )
                                }
                            }
                            val boRemoveMaintenancePerformedSuccessEvent =
                                BORemoveMaintenancePerformedSuccessEvent(vin, stepBO)
                            // Every callback in this method runs inside the Dispatchers.Default
                            // block, so a listener that touches views must switch to the main
                            // thread itself.
                            callback.getRemoveMaintenanceSuccess(
                                boRemoveMaintenancePerformedSuccessEvent
                            )
                        } else {
                            callback.getRemoveMaintenanceError(
                                BORemoveMaintenancePerformedErrorEvent(vin)
                            )
                        }
                    }
                    is ResultEvent.Failure -> {
                        // The error code and label go to the logger only; the event sent to the
                        // callback carries the vin and, when present, the numeric code.
                        MyMLogger.e("$errorCode - $errorLabel")
                        // A failure with a null errorCode reaches the error callback with only
                        // the vin in the event.
                        callback.getRemoveMaintenanceError(
                            errorCode?.let {
                                BORemoveMaintenancePerformedErrorEvent(
                                    vin,
                                    it.toInt()
                                )
                            } ?: BORemoveMaintenancePerformedErrorEvent(vin)
                        )
                    }
                }
            }
        }

    }

    fun getO2XAllAlerts(vin: String): List<AlertBO>? {
        return maintenanceRepository.getO2XAllAlerts(vin)
    }

    fun getSelectedCar(): UserCarMergeBO? {
        return carRepository.getSelectedCarMMX()
    }

    fun getUserEmailId(): String {
        return userRepository.getUserEmail()
    }

    fun getCarIsInOrder(): Boolean {
        // The selected car is passed as returned, which may be null; what isCarInOrder does with
        // null is decided by MMXCarHelper.
        return MMXCarHelper.isCarInOrder(carRepository.getSelectedCarMMX())
    }

    fun getO2XEligibility(): Boolean {
        // When no car is selected, run is skipped and the method falls through to false; the same
        // pattern is used in getConnectedCar.
        carRepository.getSelectedCarMMX()?.run {
            return isO2XEligible()
        }
        return false
    }

    fun getConnectedCar(): Boolean {
        carRepository.getSelectedCarMMX()?.run {
            return isConnectedCar()
        }
        return false
    }

    fun getAlertTitle(alertBO: AlertBO): String? {
        return pimsTripNDriveRepository.getAlertTitle(alertBO)
    }

    fun updateUserCar(userCarMYM: UserCarMYM?) {
        // A null car is ignored, so nothing is written to the car repository.
        userCarMYM?.let {
            carRepository.updateCar(it)
        }
    }

    fun updateMileage(mileage: Long) {
        //Converting km into Mile or Km based on localization
        val unitConvertedMIleage = unitServiceRepository.getRoundedDistanceConverted(mileage.toFloat())
        // The car repository receives the rounded and converted value, not the raw mileage
        // argument.
        carRepository.updateMileage(unitConvertedMIleage)
    }


    fun fetchNotificationFromSendToCar(maintenanceCarDataFetchCallback: MaintenanceCarDataFetchCallback) {
        // Results arrive asynchronously through the repository's lambda: a Success value or a
        // Failure errorCode is forwarded to the caller's callback as is, without mapping.
        maintenanceRepository.fetchSendCarDataNotification {
            when (it) {
                is ResultEvent.Success -> {
                    maintenanceCarDataFetchCallback.getMaintenanceSuccess(it.value)
                }
                is ResultEvent.Failure -> {
                    maintenanceCarDataFetchCallback.getMaintenanceError(it.errorCode)
                }
            }
        }
    }

    fun getWelComeFlag(): Boolean {
        return sharedPreferenceRepository.isWelcomeTimeline()
    }

    fun setWelComeFlag(welcomeTimeLine: Boolean) {
        sharedPreferenceRepository.setWelcomeTimeline(welcomeTimeLine)
    }

    fun sendMileageToSalesForce(mileage: String) {
        salesforceManagerRepository.sendRealMileageSalesForce(mileage)
    }

    fun getUserPreference(email: String, preferenceKey: String): String? {
        // The lookup uses only the preference key; the user preference repository decides whose
        // preferences are read.
        return preferenceRepository.getUserPreference(preferenceKey)
    }



    fun updateUserPreference(email: String, preferenceKey: String, preferenceValue: String) {
        // Stores the value under the key in the user preference repository and overwrites any
        // earlier value.
        preferenceRepository.updateUserPreference(preferenceKey, preferenceValue)
    }


    fun getRoundedDistanceWithUnit(mileage: Long): String? {
        return unitServiceRepository.getRoundedDistanceWithUnit(mileage.toFloat())
    }

    fun getNumberFormatNoDec(): NumberFormat? {
        return unitServiceRepository.numberFormatNoDec
    }

    fun getFormattedYearsAndMonths(age: Float): String? {
        return unitServiceRepository.getFormattedYearsAndMonths(age)
    }

    suspend fun performMaintenanceUpdateApi(
        email: String,
        vin: String,
        stepBO: AbstractMaintenanceBO,
        carMileage: Long,
        performedDate: Date,
        callback: UpdateMaintenancePerformedDataFetchUseCaseCallback
    ) {
        withContext(Dispatchers.Default) {
            // Uses the same step to service type mapping as removeMaintenancePerformed: category 5
            // gives "c_pas", other MaintenanceStepBO categories give "pas", and every other
            // subtype gives "control".
            val maintenanceServiceType: String = when (stepBO) {
                is MaintenanceStepBO -> {
                    if (stepBO.category == 5) {
                        "c_pas"
                    } else {
                        "pas"
                    }
                }
                else -> {
                    "control"
                }
            }
            maintenanceRepository.performMaintenanceUpdateApi(
                stepBO,
                carMileage,
                performedDate,
                maintenanceServiceType
            )
                .run {
                    when (this) {
                        is ResultEvent.Success -> {
                            // A Success whose value is null changes nothing and calls neither
                            // callback, so the caller gets no answer in that case.
                            value?.let {
                                // Copies the server's id, comments and cost onto the caller's step
                                // and marks it performed before saving, so the stored step matches
                                // the server record.
                                stepBO.isPerformed = true
                                stepBO.performedId = it.id
                                stepBO.performedComment = it.comments
                                stepBO.performedCost = it.cost
                                when (stepBO) {
                                    is MaintenanceStepBO -> maintenanceRepository.updateMaintenanceStepPerformed(
                                        email,
                                        vin,
                                        stepBO
                                    )

                                    else -> maintenanceRepository.insertOrUpdateTechicalCheck(
                                        stepBO as TechnicalCheckBO, email
                                    )
                                }
                                val boUpdateMaintenancePerformedSuccessEvent =
                                    BOUpdateMaintenancePerformedSuccessEvent(
                                        vin,
                                        stepBO
                                    )
                                // Reported from the Dispatchers.Default context, like every
                                // outcome of this method.
                                callback.getMaintenanceSuccess(
                                    boUpdateMaintenancePerformedSuccessEvent
                                )
                            }
                        }
                        is ResultEvent.Failure -> {
                            // Unlike the remove flow, the error event here carries only the vin;
                            // the error code is logged but not passed on.
                            MyMLogger.e("$errorCode - $errorLabel")
                            callback.getMaintenanceError(
                                BOUpdateMaintenancePerformedErrorEvent(vin)
                            )
                        }
                    }
                }
        }

    }

    /**
     * Bus registration is owned by the maintenance repository; this use case only forwards
     * register and unregister.
     */
    override fun register() {
        maintenanceRepository.registerBus()
    }

    override fun unregister() {
        maintenanceRepository.unregisterBus()
    }

    fun isCitroen(): Boolean {
        return getCurrentBrandUseCase.isCitroen()
    }

    fun isDealerPRDV(dealerBO: DealerBO?): Boolean {
        // The dealer repository is consulted only when neither local flag holds. For example, with
        // a PRDV URL set and PRDV not central, this returns true for any dealer, even null.
        return isActivatedAndLocalPRDV || isActivatedAndLocalForfait || dealerRepository.isDealerPRDV(dealerBO)
    }

    /**
     * Returns if the dealer has the PRDV information link OR its native integration is activated
     * and has a local dealer server.
     */
    val isActivatedAndLocalPRDV: Boolean
        get() = (!TextUtils.isEmpty(sharedPreferenceRepository.getPrdvUrl()) || sharedPreferenceRepository.isPrdvNative()) && !sharedPreferenceRepository.isCentralPRDV()


    /**
     * TextUtils.isEmpty treats null and "" the same, so a missing forfait URL makes this false
     * even when forfait is not central.
     */
    val isActivatedAndLocalForfait: Boolean
        get() = !TextUtils.isEmpty(parametersRepository.urlForfait()) && !parametersRepository.isCentralForfait()


    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    fun isPrdvOnlyYou(): Boolean {
        return parametersRepository.isPrdvOnlyYou()
    }

    fun getPreferedDealer(): DealerBO? {
        // Reads the preferred dealer for the APV business from DealerHelper; no repository of this
        // class is involved.
        return DealerHelper.getPreferedDealer(EnumBusiness.APV)
    }

    fun getPreferedDealerMYM(): DealerMYM? {
        // Same lookup as getPreferedDealer, converted with toMym; a missing dealer stays null.
        return DealerHelper.getPreferedDealer(EnumBusiness.APV)?.toMym()
    }

    val isDealerLocatorEnable: Boolean
        get() = sharedPreferenceRepository.isDealerLocatorEnable()

    fun defaultPriceUnit(): String? {
        return unitServiceRepository.defaultPriceUnit()
    }

    fun getDistanceWithUnit(distanceInKM: Float): String? {
        return unitServiceRepository.getDistanceWithUnit(distanceInKM)

    }

    /**
     * False when there is no selected car, which is the same default used by
     * isSmartAppsV1Compatible.
     */
    fun isNoneCompatible() = carRepository.getSelectedCar()?.isNoneCompatible() ?: false


    fun isPrefereTotal(): Boolean {
        return parametersRepository.isPrefereTotal()
    }

    fun urlPrefereTotal(): String? {
        return parametersRepository.urlPrefereTotal()
    }

    fun urlPreferTotalLogo(): String? {
        return parametersRepository.urlPreferTotalLogo()
    }

    fun isPreTechnicalCheckEnabled(): Boolean {
        return parametersRepository.isPreTechnicalCheckEnabled()
    }

    fun urlCguControl(): String? {
        return parametersRepository.urlCguControl()
    }

    fun urlMiddleware(): String? {
        return parametersRepository.urlMiddleware()
    }

    fun telHelp(): String? {
        return sharedPreferenceRepository.customerHelpTel()
    }

    fun getPriceUnit(): String? {
        return unitServiceRepository.priceUnit
    }

    fun getUnconvertedDistance(distanceInKM: Float): Float {
        return unitServiceRepository.getUnconvertedDistance(distanceInKM)
    }

    /**
     * Returns a Long, so the unit service's rounded value loses any fraction, while
     * getUnconvertedDistance keeps a Float.
     */
    fun getRoundedDistance(distanceInKM: Float): Long {
        return unitServiceRepository.getRoundedDistance(distanceInKM)
    }

    fun getFormattedPriceWithUnit(price: Float): String? {
        return unitServiceRepository.getFormattedPriceWithUnit(price)
    }

    fun getSavedCountry(): String {
        return cultureConfigurationRepository.getSavedCountry().toString()
    }


    fun isCEAEligible(): Boolean? {
        // Unlike the Boolean neighbours, this returns null rather than false when no car is
        // selected, so callers must handle three states.
        return carRepository.getSelectedCar()?.let { selectedCar ->
            mymUserCarBOEligibilityRepository.isCEAEligible(selectedCar)
        }
    }

    fun isSmartAppsV1Compatible() = carRepository.getSelectedCar()?.isSmartAppsV1Compatible() ?: false


    fun isDealerSameCountry(dealerBO: DealerBO?): Boolean {
        return dealerRepository.isDealerSameCountry(dealerBO)
    }

    fun isDealerERCS(dealerBO: DealerBO?): Boolean {
        return dealerRepository.isDealerERCS(dealerBO)
    }

    fun isDealerRI(dealerBO: DealerBO?): Boolean {
        return dealerRepository.isDealerRI(dealerBO)
    }

    fun checkPRDVServiceAndCountry(dealerBO: DealerBO?): Boolean {
        // True when the dealer is not ERCS and PRDV does not apply to it in the same country (or it is RI)
        if (!(!isDealerERCS(dealerBO) && (!isDealerPRDV(dealerBO) || !isDealerSameCountry(dealerBO) || isDealerRI(
                dealerBO
            )))
        ) {
            // Worked cases: an ERCS dealer gives false; a non-ERCS dealer for which isDealerPRDV
            // is false gives true; a non-ERCS dealer that is PRDV, in the same country and not RI
            // gives false; the same dealer in another country gives true. isDealerPRDV includes
            // the local PRDV and forfait flags.
            return false
        }
        return true
    }

    fun getLastCarInfo(vin: String, callback: CallBackListener<CarInfoMyM?>) {
        // The result comes back asynchronously through the listener and may be null, as its
        // CarInfoMyM? type allows.
        carHelperRepository.getLastCarInfo(vin, callback)
    }

    fun getDistanceUnit(): String? {
        // Read directly from the unit service, so it follows the same unit used by the distance
        // conversions above.
        return unitServiceRepository.distanceUnit
    }

    fun compareMaintenanceDate(date1: Date?, date2: Date?): Int {
        // A null first date always yields -1, whatever the second date is. A set first date with a
        // null second date yields 1. Otherwise the result
        // follows Date.compareTo: negative, zero or positive.
        if (date1 != null && date2 == null) return 1
        return date1?.compareTo(date2) ?: -1
    }

    fun isDIMBOAlertVisible(): Boolean {
        // Reads and setDIMBOAlertVisible writes the same shared preference flag, so a value set
        // here is what later reads return.
        return sharedPreferenceRepository.isDIMBOAlertVisible()
    }

    fun setDIMBOAlertVisible(flag: Boolean) {
        sharedPreferenceRepository.setDIMBOAlertVisible(flag)
    }

    fun initAppointmentButtons(): Boolean {
        // Returns a constant false and consults no repository or flag.
        return false
    }

}
