/*
 * Connects the maintenance feature to a remote maintenance service, local DAOs and shared
 * preferences. The suspend calls getMaintenance, updateMaintenance and removeMaintenance first
 * check connectivity. Each then calls apiV2 with the selected car's VIN and folds the outcome into
 * a ResultEvent: -1 when offline, -999 for generic failures, or a few server codes passed through.
 * getOperations goes through the callback-based BOUserService instead, and can store the converted
 * operations along with a last-update timestamp. fetchMaintenanceBO turns a maintenance response
 * into a MaintenanceBO tree of steps, operations, packages and technical checks, which the insert
 * methods then persist. Car-data events from the EventBus are forwarded to the listener set by
 * fetchSendDataCarNotification.
 */
package com.base.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.MaintenanceInfoDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO
import com.peldeto.bouser.mym.dao.OperationDAO
import com.peldeto.bouser.mym.dao.PackageDAO
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO
import com.base.domain.entities.BeforeMaintenance
import com.base.domain.entities.MaintenancePCDRequestBody
import com.base.domain.entities.MaintenanceRequestData
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UpdateMaintenanceBody
import com.base.framework.callback.MaintenanceOperationRepoCallback
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.MaintenanceConstants
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.callback.maintenance.MaintenanceOperationCallback
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.impl.service.FailureHandler as BOFailureHandler
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.Control
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.bouser.mym.rest.mapping.OperationForfait
import com.peldeto.logger.LogCategory
import com.peldeto.logger.LogComponentName
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.utilities.SharedPreferencesHelper

import de.greenrobot.event.EventBus

import java.util.Date

import retrofit2.Response

/**
 * Implements MaintenanceInfoDataSource, passing the EventBus to the base class, whose register and
 * unregister are exposed as registerBus and unregisterBus.
 */
class MaintenanceInfoDataSourceImpl(
    val context: Context,
    var boUserService: BOUserService,
    bus: EventBus,
    val packageDAO: PackageDAO,
    val maintenanceStepDAO: MaintenanceStepDAO,
    val technicalCheckDAO: TechnicalCheckDAO,
    val operationDAO: OperationDAO,
    private val apiV2: BaseRestAPIv2,
    private val failureHandler: FailureHandler,
    private val networkUtils: NetworkUtils,
    private val dbCarDataSource: DBCarDataSource,
    private val dbUserDataSource: DBUserDataSource,
    private val sharedPreferenceDataSource: SharedPreferenceDataSource
) : MaintenanceInfoDataSource(bus) {

    /**
     * Null until fetchSendDataCarNotification is called. Events that arrive before then are not
     * forwarded, though the mileage flag is still set on success.
     */
    private var carEventListener: ((ResultEvent<BOSendCarDataSuccessEvent>) -> Unit)? = null

    /**
     * Failure codes it can return: -1 offline, 1014 from the first warning, 108 from a server
     * error, and -999 for everything else, including a null body or any thrown exception.
     */
    override suspend fun getMaintenance(requestData: MaintenanceRequestData?): ResultEvent<GetMaintenanceInfo?> {
        // Returns before building or sending anything, so callers can tell no-network (-1) apart
        // from a server failure.
        if (!networkUtils.isOnline()) {
            return ResultEvent.Failure(-1)
        }

        try {
            // The timestamp is sent in seconds; a Date of 1,700,000,123 ms becomes 1,700,000.
            // Negative day or mileage limits are clamped to 0, so -1 is sent as 0. A null
            // requestData throws at the !! and ends as -999 through the catch.
            val bodyObject = MaintenancePCDRequestBody().apply {
                mileage = requestData?.mileage
                requestData?.dateInfo?.let { timeStamp = it.time / 1000 }
                beforeMaintenance = BeforeMaintenance(
                    if (requestData!!.maintenanceDays >= 0) requestData.maintenanceDays else 0,
                    if (requestData.maintenanceMileage >= 0) requestData.maintenanceMileage else 0L
                )
            }
            // The VIN comes from the selected car in the database, not from requestData.
            val response =
                apiV2.getMaintenance(dbCarDataSource.getSelectedCarVin(), requestData!!.rrdi, requestData.dealerSitegeo, bodyObject)

            // A null error means the response passed the failure handler's checks.
            val error = failureHandler.getBOError(response)
            if (error == null) {
                response.body()?.let {
                    if (!it.warnings.isNullOrEmpty()) {
                        // Elvis binds tighter than ==, so a null first warning compares as ""
                        // against "1014". Only the first warning is checked, and any other warning
                        // still returns success.
                        if (it.warnings?.get(0) ?: "" == "1014") {
                            return ResultEvent.Failure(1014)
                        }
                    }
                    return ResultEvent.Success(it.success)
                } ?: run {
                    return ResultEvent.Failure(-999)
                }
            } else {
                val errorCode = error.errorCode
                // Only 108 is passed through; every other server error code collapses to -999.
                return if (errorCode != null && errorCode.toInt() == 108)
                    ResultEvent.Failure(108)
                else
                    ResultEvent.Failure(-999)
            }
        } catch (e: Exception) {
            // Exceptions are only logged; control falls through to the final -999.
            MyMLogger.e(e, "Error: ${e.message}")
        }

        return ResultEvent.Failure(-999)
    }

    /**
     * Asynchronous: the result arrives later on maintenanceOperationRepoCallback, never as a
     * return value.
     */
    override fun getOperations(
        email: String,
        vin: String,
        dealerSitegeo: String,
        store: Boolean,
        maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback
    ) {
        // The service takes dealerSitegeo before vin, unlike this method's own parameter order.
        boUserService.getOperationAPICall(email, dealerSitegeo, vin, store, object : MaintenanceOperationCallback {
            override fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent) {
                maintenanceOperationRepoCallback.getMaintenanceError(operationErrorEvent)
            }

            override fun getMaintenanceOperationSuccess(response: Response<BOResponse<OperationForfait>?>) {
                // checkNoError is given its own error event. When it reports a problem, a new
                // BOReloadOperationsErrorEvent for the same VIN is sent to the repository
                // callback.
                if (!BOFailureHandler.checkNoError(
                        response.isSuccessful,
                        response.body(),
                        response.errorBody(),
                        BOReloadOperationsErrorEvent(vin)
                    )
                ) {
                    maintenanceOperationRepoCallback.getMaintenanceError(BOReloadOperationsErrorEvent(vin))
                } else {
                    val forfait = response.body()?.success
                    val operationsList = forfait?.let { toOperationBOList(it) }
                    // With store set, the last-update timestamp is written before the insert, so
                    // it is recorded even when the body had no operations and nothing is inserted.
                    // The success event is sent whether or not store is set.
                    if (store) {
                        setDateLastUpdateForCar("getOperations", vin)
                        operationsList?.let { operationDAO.insertForPackagesOrInterventions(email, vin, it) }
                    }
                    val reloadOperationsSuccessEvent = BOReloadOperationsSuccessEvent()
                    maintenanceOperationRepoCallback.getMaintenanceOperationSuccess(reloadOperationsSuccessEvent)
                }
            }
        })
    }

    /**
     * Returns -1 when offline and -999 for any server error, null body or exception. No server
     * code is passed through.
     */
    override suspend fun updateMaintenance(
        stepBO: AbstractMaintenanceBO,
        carMileage: Long,
        performedDate: Date,
        type: String
    ): ResultEvent<GetMaintenanceInfo.Performed?> {

        if (!networkUtils.isOnline()) {
            return ResultEvent.Failure(-1)
        }

        try {
            val bodyObject = UpdateMaintenanceBody().apply {
                // A MaintenanceStepBO sends age and theoretical distance, plus its reference only
                // for category 5. A TechnicalCheckBO sends its id as control. Any other subtype
                // sends only the common fields below.
                if (stepBO is MaintenanceStepBO) {
                    age = stepBO.age
                    distance = stepBO.mileageTheo

                    if (stepBO.category == 5) {
                        reference = stepBO.reference
                    }
                } else if (stepBO is TechnicalCheckBO) {
                    control = stepBO.id
                }

                mileage = carMileage
                timestamp = performedDate.time / 1000
                cost = stepBO.performedCost
                comments = stepBO.performedComment
                // A performedId of 0 or less leaves mid unset in the body.
                if (stepBO.performedId > 0) {
                    mid = stepBO.performedId.toLong()
                }
            }

            val response =
                apiV2.updateMaintenance(dbCarDataSource.getSelectedCarVin(), type, bodyObject)
            val error = failureHandler.getBOError(response)
            if (error == null) {
                response.body()?.let {
                    return ResultEvent.Success(it.success)
                } ?: run {
                    return ResultEvent.Failure(-999)
                }
            } else {
                // Unlike getMaintenance and removeMaintenance, every server error code here
                // becomes -999.
                return ResultEvent.Failure(-999)
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Error: ${e.message}")
        }

        return ResultEvent.Failure(-999)
    }


    /**
     * The performed entry is identified by stepBO.performedId, sent as a string together with the
     * type.
     */
    override suspend fun removeMaintenance(stepBO: AbstractMaintenanceBO, type: String): ResultEvent<Boolean> {

        if (!networkUtils.isOnline()) {
            return ResultEvent.Failure(-1)
        }

        try {
            val response =
                apiV2.removeMaintenance(dbCarDataSource.getSelectedCarVin(), stepBO.performedId.toString(), type)
            val error = failureHandler.getBOError(response)
            if (error == null) {
                response.body()?.let {
                    return ResultEvent.Success(true)
                } ?: run {
                    MyMLogger.i(
                        LogComponentName.MNTC, LogCategory.API,
                        "remove maintenance body response null error code : -999"
                    )
                    return ResultEvent.Failure(-999)
                }
            } else {
                val errorCode = error.errorCode
                // Only 204 is passed through as its own failure code. Both branches log the same
                // message, and all other codes become -999.
                val resultEvent: ResultEvent<Boolean> = if (errorCode != null && errorCode.toInt() == 204) {
                    MyMLogger.i(
                        LogComponentName.MNTC, LogCategory.API,
                        "remove maintenance error code: $errorCode"
                    )
                    ResultEvent.Failure(errorCode.toInt())
                } else {
                    MyMLogger.i(
                        LogComponentName.MNTC, LogCategory.API,
                        "remove maintenance error code: $errorCode"
                    )
                    ResultEvent.Failure(-999)
                }
                return resultEvent
            }
        } catch (e: Exception) {
            MyMLogger.e(e, "Error: ${e.message}")
        }

        return ResultEvent.Failure(-999)
    }

    /**
     * Reading is delegated to boUserService with the context; the value's unit and storage are
     * decided there.
     */
    override fun getDateLastUpdateForCar(methodName: String, vin: String): Long {
        return boUserService.getDateLastUpdateForCar(context, methodName, vin)
    }

    /**
     * Returns null when requestData is null. A null data with non-null requestData yields an empty
     * MaintenanceBO with no date.
     */
    override fun fetchMaintenanceBO(data: GetMaintenanceInfo?, requestData: MaintenanceRequestData?): MaintenanceBO? {
        return requestData?.let {
            toMaintenanceBO(data, requestData.maintenanceDays, requestData.maintenanceMileage, requestData.maintenancePassed)
        }
    }

    private fun toMaintenanceBO(
        data: GetMaintenanceInfo?,
        maintenanceDays: Int,
        maintenanceMileage: Long,
        maintenancePassed: Boolean
    ): MaintenanceBO {
        val maintenance = MaintenanceBO()
        if (data != null) {
            maintenance.mileage = data.mileage
            // Server timestamps are scaled by MaintenanceConstants.toMilliseconds before building
            // each Date, here and in every conversion below.
            maintenance.date = Date(data.lastUpdate * MaintenanceConstants.toMilliseconds)
            maintenance.vin = data.vin
            // Request limits that are both -1 or both 0, with a non-zero server value, mean the
            // server's countdown is used. For example, request (-1,-1) with server days -5 and
            // mileage 200 gives days -5, distance 200 and passed=true, since -5 < -1. A value of
            // exactly -1 does not count as passed. A mixed request such as (0,-1) keeps the
            // request values.
            if ((maintenanceDays == -1 && maintenanceMileage == -1L || maintenanceDays == 0 && maintenanceMileage == 0L)
                && (data.daysBeforeMaintenance != 0 || data.mileageBeforeMaintenance != 0L)
            ) {
                maintenance.carNextMaintenanceDays = data.daysBeforeMaintenance
                maintenance.carNextMaintenanceDistance = data.mileageBeforeMaintenance
                maintenance.isCarMaintenancePassed = data.daysBeforeMaintenance < -1 || data.mileageBeforeMaintenance < -1
            } else {
                maintenance.carNextMaintenanceDays = maintenanceDays
                maintenance.carNextMaintenanceDistance = maintenanceMileage
                maintenance.isCarMaintenancePassed = maintenancePassed
            }

            val steps = ArrayList<MaintenanceStepBO>(data.pas.size)
            for (pas in data.pas) {
                val step = MaintenanceStepBO()
                step.category = pas.category

                // The reference is kept only for category 5, matching what updateMaintenance sends
                // back.
                if (pas.category == 5) {
                    step.reference = pas.reference
                }

                // Every step takes the response-level type, not a per-step value.
                step.type = data.type
                if (pas.theo != null) {
                    step.age = pas.theo.age
                    step.mileageTheo = pas.theo.mileage
                    // Timestamps of 0 or less leave theoricDate unset, and the same holds for
                    // dateComputed below.
                    if (pas.theo.dateTimestamp > 0) {
                        step.theoricDate = Date(pas.theo.dateTimestamp * MaintenanceConstants.toMilliseconds)
                    }
                    step.ageId = pas.theo.ageId
                    step.mileageId = pas.theo.mileageId
                }
                if (pas.calc != null) {
                    step.mileageComputed = pas.calc.mileage
                    if (pas.calc.dateTimestamp > 0) {
                        step.dateComputed = Date(pas.calc.dateTimestamp * MaintenanceConstants.toMilliseconds)
                    }
                }
                // step.operations is assigned inside the loop, so a step with no labels keeps its
                // default operations value.
                val operations = ArrayList<MaintenanceOperationBO>()
                for (label in pas.labels) {
                    val operation = MaintenanceOperationBO()
                    operation.title = label.title
                    operation.details = label.details
                    operations.add(operation)
                    step.operations = operations
                }
                // Performed details are copied only when isPerformed is 1 and a performed object
                // exists.
                step.isPerformed = pas.isPerformed == 1
                if (step.isPerformed && pas.performed != null) {
                    step.performedId = pas.performed.id
                    step.performedDateUpdated = Date(pas.performed.updatedTimestamp * MaintenanceConstants.toMilliseconds)
                    step.performedDateCreated = Date(pas.performed.createdTimestamp * MaintenanceConstants.toMilliseconds)
                    step.performedCost = pas.performed.cost
                    step.performedComment = pas.performed.comments
                    step.performedMileage = pas.performed.mileage
                    step.source = pas.source

                    if (pas.performed.repairer != null) {
                        step.isAuthorized_dealer = pas.performed.repairer.isAuthorized_dealer
                    }
                }

                if (pas.operation != null) {
                    step.operationBO = toOperationBO(pas.operation)
                }

                // Repairer details are copied even for steps not flagged as performed. For
                // performed steps, isAuthorized_dealer is set here a second time with the same
                // value.
                if (pas.performed != null && pas.performed.repairer != null) {
                    step.isAuthorized_dealer = pas.performed.repairer.isAuthorized_dealer
                    step.name = pas.performed.repairer.name
                    step.city = pas.performed.repairer.city
                    step.address = pas.performed.repairer.address
                    step.zip_code = pas.performed.repairer.zip_code
                }
                steps.add(step)
            }
            maintenance.steps = steps

            // When controls or their list is null, technicalChecks keeps its default from
            // MaintenanceBO.
            if (data.controls != null && data.controls.list != null) {
                maintenance.technicalChecks = ArrayList()
                for (control in data.controls.list) {
                    maintenance.technicalChecks.add(toTechnicalCheckBO(maintenance.vin, control))
                }
            }
        }
        return maintenance
    }

    /**
     * Unlike step dates, theoricDate is always built, even when the timestamp is 0.
     */
    private fun toTechnicalCheckBO(vin: String, data: Control): TechnicalCheckBO {
        val technicalCheck = TechnicalCheckBO()
        technicalCheck.vin = vin
        technicalCheck.theoricDate = Date(data.timestamp * MaintenanceConstants.toMilliseconds)
        technicalCheck.id = data.id
        // A null isPerformed counts as not performed.
        technicalCheck.isPerformed = data.isPerformed != null && data.isPerformed == 1
        technicalCheck.isAlert = data.is_alert == 1
        if (data.performed != null) {
            technicalCheck.performedDateCreated = Date(data.performed.createdTimestamp * MaintenanceConstants.toMilliseconds)
            technicalCheck.performedDateUpdated = Date(data.performed.updatedTimestamp * MaintenanceConstants.toMilliseconds)
            technicalCheck.performedComment = data.performed.comments
            technicalCheck.performedCost = data.performed.cost
            technicalCheck.performedMileage = data.performed.mileage
            technicalCheck.performedId = data.performed.id
        }
        return technicalCheck
    }

    private fun toOperationBO(operation: OperationForfait.Operation): OperationBO {
        val operationBO = OperationBO()
        operationBO.type = operation.type
        operationBO.title = operation.title
        operationBO.code = operation.code
        operationBO.alerts = operation.alerts
        operationBO.icon = operation.icon
        if (operation.packages != null) {
            operationBO.packages = toPackageBOList(operation.packages)
        }
        return operationBO
    }

    /**
     * Top-level packages get "" as their parent reference, and subpackages get their parent's
     * reference. Only one level of nesting is converted.
     */
    private fun toPackageBOList(packages: List<GetMaintenanceInfo.Forfait>): List<PackageBO> {
        val packageBOList = ArrayList<PackageBO>()
        for (forfait in packages) {
            val packageBO = toPackageBO(forfait, "")
            if (forfait.subPackages != null) {
                packageBO.subpackages = ArrayList(forfait.subPackages.size)
                for (subForfait in forfait.subPackages) {
                    packageBO.subpackages?.add(toPackageBO(subForfait, packageBO.reference))
                }
            }
            packageBOList.add(packageBO)
        }
        return packageBOList
    }

    /**
     * Copies the fields one to one. parentReference links a subpackage to the package it was
     * listed under.
     */
    private fun toPackageBO(forfait: GetMaintenanceInfo.Forfait, parentReference: String?): PackageBO {
        val packageBO = PackageBO()
        packageBO.reference = forfait.reference
        packageBO.referenceTp = forfait.referenceTp
        packageBO.title = forfait.title
        packageBO.descriptions = forfait.description
        packageBO.nature = forfait.nature
        packageBO.niveauZt = forfait.niveauZt
        packageBO.operation = forfait.operation
        packageBO.typeOperation = forfait.typeOperation
        packageBO.typeBtob = forfait.typeBtob
        packageBO.price = forfait.price
        packageBO.parentReference = parentReference
        return packageBO
    }

    /**
     * Stores the current time in seconds under a key made from the method name and VIN, for
     * example PREF_LAST_UPDATE_getOperations_<vin>. apply() writes asynchronously.
     */
    override fun setDateLastUpdateForCar(methodName: String, vin: String) {
        val sharedPreferences = context.getSharedPreferences("PREFERENCES_BOUSER_CACHE", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        editor.putLong("PREF_LAST_UPDATE_${methodName}_$vin", System.currentTimeMillis() / 1000L).apply()
    }

    /**
     * A null operations list yields an empty list rather than null. getOperations uses this for
     * both storing and conversion.
     */
    fun toOperationBOList(data: OperationForfait): List<OperationBO> {
        val operations = ArrayList<OperationBO>()
        if (data.operations == null) {
            return operations
        }

        for (o in data.operations) {
            val operation = toOperationBO(o)
            if (operation != null) {
                operations.add(operation)
            }
        }
        return operations
    }

    /**
     * Replaces any earlier listener; only one listener is held at a time.
     */
    override fun fetchSendDataCarNotification(carEventListener: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit) {
        this.carEventListener = carEventListener
    }

    override fun unregisterBus() = unregister()

    override fun registerBus() = register()

    /**
     * greenrobot EventBus calls onEventMainThread on the main thread for
     * BOSendCarDataSuccessEvent, but only after registerBus. The mileage-update flag is set even
     * when no listener is present.
     */
    fun onEventMainThread(event: BOSendCarDataSuccessEvent) {
        val successEvent = ResultEvent.Success(event)
        carEventListener?.invoke(successEvent)
        SharedPreferencesHelper.getInstance(context).setMileageUpdate(true)
    }

    /**
     * Delivered on the posting thread. The event's errorCode becomes the failure code.
     */
    fun onEvent(error: BOSendCarDataErrorEvent) {
        val failureEvent = ResultEvent.Failure(error.errorCode)
        carEventListener?.invoke(failureEvent)
    }

    /**
     * Nothing is stored when the MaintenanceBO has no date, which is the case when toMaintenanceBO
     * got null data. Email and VIN come from requestData and may be null.
     */
    override fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        maintenanceBO.date?.let {
            maintenanceStepDAO?.insert(requestData?.email, requestData?.vin, it, maintenanceBO.steps, maintenanceBO.mileage,
                maintenanceBO.carNextMaintenanceDays, maintenanceBO.carNextMaintenanceDistance, maintenanceBO.isCarMaintenancePassed
            )
        }
    }

    /**
     * Uses the stored user email and the selected car's VIN rather than values from the caller.
     */
    override fun insertMaintenanceInterventions(registrationDate: Date, interventions: List<MaintenanceInterventionsInfo.Intervention>) {
        maintenanceStepDAO?.insertMaintenanceInterventions(
            dbUserDataSource.getUserEmail(),
            dbCarDataSource.getSelectedCarVin(), registrationDate, interventions)
    }

    /**
     * Uses the email from requestData. technicalChecks holds whatever toMaintenanceBO left there,
     * which is its default when the response had no controls.
     */
    override fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        technicalCheckDAO?.bulkInsertrUpdate(requestData?.email, maintenanceBO.technicalChecks)
    }

    override fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO) {
        maintenanceStepDAO.updateMaintenanceStepPerformed(email, vin, stepBO)
    }

    override fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String) {
        technicalCheckDAO.insertOrUpdate(stepBO, email)
    }

    /**
     * Both this flag and its setter below are delegated to sharedPreferenceDataSource.
     */
    override fun isMaintenancePerformedEnable(): Boolean = sharedPreferenceDataSource.isMaintenancePerformedEnable()

    override fun setPerformedMaintenanceFlag(flag: Boolean) {
        sharedPreferenceDataSource.setPerformedMaintenanceFlag(flag)
    }

}
