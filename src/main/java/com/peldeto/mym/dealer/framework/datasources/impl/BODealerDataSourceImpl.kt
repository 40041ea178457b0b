/*
 * Wraps the back-office REST services for the dealer features of a vehicle owner: the preferred
 * dealer, baskets, maintenance operations, dealer agendas, appointment requests and dealer search,
 * plus local storage of operations and appointments. The suspend methods return a ResultEvent
 * directly, and the callback methods enqueue a Retrofit call and report later through a
 * CallBackListener. Both styles use the same codes: -1 when offline, with no request sent; -999
 * for exceptions, transport failures or an empty success payload; and otherwise the back office's
 * own errorCode and errorLabel. Operation payloads are converted here into OperationBO objects
 * holding trees of PackageBO.
 */
package com.peldeto.mym.dealer.framework.datasources.impl

import android.content.Context

import com.base.data.datasources.boModels.getBOError
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.PreferredDealerBodyPost
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.base.framework.network.BaseRestAPI
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.CallBackListener
import com.base.utils.ConversionBOHelperV2
import com.base.utils.Failure
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.bouser.mym.dao.AlertDao
import com.peldeto.bouser.mym.dao.DealerAppointmentDAO
import com.peldeto.bouser.mym.dao.OperationDAO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.impl.service.ConversionBOHelper
import com.peldeto.bouser.mym.rest.mapping.Agenda
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.Basket
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo.Forfait
import com.peldeto.bouser.mym.rest.mapping.OperationForfait
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.logger.MyMLogger
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.util.LocaleUtils
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.domain.entities.DealerFoundData

import retrofit2.Call
import retrofit2.Response

/**
 * Context is used for the SharedPreferences cache, for building AlertDao and for the country
 * lookup. Two REST clients are used: apiV2 for the preferred-dealer calls and api for dealer
 * search, while boUserService builds the Retrofit calls behind the callback methods.
 */
class BODealerDataSourceImpl constructor(val context: Context,
                                         private val apiV2: BaseRestAPIv2,
                                         private val failureHandler: FailureHandler,
                                         private val networkUtils: NetworkUtils,
                                         private val boUserService: BOUserService,
                                         private val operationDAO: OperationDAO,
                                         private val dealerAppointmentDAO: DealerAppointmentDAO,
                                         private val api: BaseRestAPI,
                                         private val culture: CultureConfigurationService
)
    : BODealerDataSource {

    /**
     * Returns Success(true) only when the POST raises no exception and failureHandler finds no
     * back-office error. A back-office error is turned into -999, so the back office's own code
     * and label are not passed on. An exception is logged and also becomes -999.
     */
    override suspend fun addUserPreferredDealer(siteGeoId: String): ResultEvent<Boolean> {
        if (networkUtils.isOnline()) {
            try {
                val response = this.apiV2.addPreferredDealer(PreferredDealerBodyPost(siteGeo = siteGeoId))
                val error = failureHandler.getBOError(response)
                if (error != null) {
                    return ResultEvent.Failure(-999)
                }
                return ResultEvent.Success(true)

            } catch (e: Exception) {
                MyMLogger.e(e,"addUserPreferredDealer: ${e.message}")
                return ResultEvent.Failure(-999)
            }
        } else {
            return ResultEvent.Failure(-1)
        }
    }

    /**
     * Follows the same offline, error and exception rules as addUserPreferredDealer, but sends no
     * site geo id. Success(true) means only that the back office reported no error.
     */
    override suspend fun removeUserPreferredDealer(): ResultEvent<Boolean> {
        if (networkUtils.isOnline()) {
            try {
                val response = this.apiV2.removePreferredDealer()
                val error = failureHandler.getBOError(response)
                if (error != null) {
                    return ResultEvent.Failure(-999)
                }
                return ResultEvent.Success(true)

            } catch (e: Exception) {
                MyMLogger.e(e,"addUserPreferredDealer: ${e.message}")
                return ResultEvent.Failure(-999)
            }
        } else {
            return ResultEvent.Failure(-1)
        }
    }

    /**
     * Returns at once, and the outcome reaches callback later from Retrofit's callback. A null
     * body or null success payload is reported as -999 with a null label. A back-office error
     * keeps its code and label, and a transport failure gives -999 with the throwable's message.
     */
    override fun getBasket(basketId: Int, callback: CallBackListener<Basket>) {
        if (networkUtils.isOnline()) {
            boUserService.getBasketCall(basketId).enqueue(object : retrofit2.Callback<BOResponse<Basket>> {
                override fun onResponse(call: Call<BOResponse<Basket>>, response: Response<BOResponse<Basket>>) {
                    // This uses the imported top-level getBOError on the raw response, not
                    // failureHandler as the suspend methods do.
                    val error = getBOError(response)
                    if (error == null) {
                        val data: Basket? = response.body()?.success
                        if (data == null) {
                            callback.onError(Failure(-999, null))
                            return
                        }
                        callback.invoke(data)
                        return
                    }
                    callback.onError(Failure(error.errorCode, error.errorLabel))
                    return
                }

                override fun onFailure(call: Call<BOResponse<Basket>>, t: Throwable) {
                    callback.onError(Failure(-999, t.message))
                }
            })
        } else callback.onError(Failure(-1, null))
    }

    /**
     * maintenanceStepBO may be null and is passed to the service call as it is. A payload whose
     * operations are null still succeeds, with an empty list, because toOperationBOList never
     * returns null.
     */
    override fun getOperationForMaintenance(dealerSitegeo: String, vin: String, maintenanceStepBO: MaintenanceStepBO?, callback: CallBackListener<List<OperationBO>>) {
        if (networkUtils.isOnline()) {
            boUserService.getOperationForMaintenanceCall(dealerSitegeo, vin, maintenanceStepBO).enqueue(object : retrofit2.Callback<BOResponse<OperationForfait>> {
                override fun onResponse(call: Call<BOResponse<OperationForfait>>, response: Response<BOResponse<OperationForfait>>) {
                    val error = getBOError(response)
                    if (error == null) {
                        val data: OperationForfait? = response.body()?.success
                        // operationBOList stays null only when the success payload itself is null,
                        // which is the one case that reaches the -999 branch below.
                        var operationBOList: List<OperationBO>? = null
                        if (data != null) operationBOList = toOperationBOList(data)
                        if (operationBOList == null) {
                            callback.onError(Failure(-999, null))
                            return
                        }
                        callback.invoke(operationBOList)
                        return
                    }
                    callback.onError(Failure(error.errorCode, error.errorLabel))
                    return
                }

                override fun onFailure(call: Call<BOResponse<OperationForfait>>, t: Throwable) {
                    callback.onError(Failure(-999, t.message))
                }
            })
        } else callback.onError(Failure(-1, null))
    }

    /**
     * Keeps the order of data.operations, so a payload with 3 operations gives 3 OperationBOs in
     * the same order. Null operations give an empty list rather than null.
     */
    fun toOperationBOList(data: OperationForfait): List<OperationBO> {
        val operations = ArrayList<OperationBO>()
        if (data.operations == null) return operations
        for (operation in data.operations) {
            val operationBO = toOperationBO(operation)
            if (operationBO != null) operations.add(operationBO)
        }
        return operations
    }

    /**
     * Copies the scalar fields one to one. Packages are converted only when present; otherwise
     * they stay at OperationBO's default.
     */
    private fun toOperationBO(operation: OperationForfait.Operation): OperationBO? {
        val operationBO = OperationBO()
        operationBO.type = operation.type
        operationBO.title = operation.title
        operationBO.code = operation.code
        operationBO.alerts = operation.alerts
        operationBO.icon = operation.icon
        operationBO.maintenance = operation.maintenance
        operationBO.security = operation.security
        if (operation.getPackages() != null) operationBO.packages = toPackageBOList(operation.packages)
        return operationBO
    }

    /**
     * A PackageBO is built for every entry, even a null forfait, because toPackageBO handles null.
     * Top-level packages get "" as parentReference. Example: forfait "A" with two subPackages
     * gives one PackageBO whose subpackages list holds 2 items, each with parentReference "A".
     * Only one level of nesting is read.
     */
    private fun toPackageBOList(packages: List<Forfait?>): List<PackageBO> {
        val packageBOList = ArrayList<PackageBO>()
        for (forfait in packages) {
            val pkg = toPackageBO(forfait, "")
            if (forfait?.subPackages != null) {
                val subPackages = forfait.subPackages
                // The list is presized to the number of subpackages before it is filled. The !!
                // cannot fail, since the enclosing check has already read subPackages as non-null.
                pkg?.subpackages = ArrayList(subPackages!!.size)
                for (subPackage in subPackages) pkg?.subpackages?.add(toPackageBO(subPackage, pkg.reference))
            }
            if (pkg != null) packageBOList.add(pkg)
        }
        return packageBOList
    }

    /**
     * A null forfait gives a PackageBO whose fields are all null and whose price is 0.
     * parentReference is what links a subpackage to its parent's reference.
     */
    private fun toPackageBO(forfait: Forfait?, parentReference: String?): PackageBO? {
        val pkg = PackageBO()
        pkg.reference = forfait?.reference
        pkg.referenceTp = forfait?.referenceTp
        pkg.title = forfait?.title
        pkg.descriptions = forfait?.description
        pkg.nature = forfait?.nature
        pkg.niveauZt = forfait?.niveauZt
        pkg.operation = forfait?.operation
        pkg.typeOperation = forfait?.typeOperation
        pkg.typeBtob = forfait?.typeBtob
        // A missing forfait or missing price is stored as 0, not null.
        pkg.price = forfait?.price ?: 0
        pkg.parentReference = parentReference
        return pkg
    }

    /**
     * Same result handling as getOperationForMaintenance, but it asks the reload endpoint, which
     * takes only the dealer site geo and the VIN.
     */
    override fun reloadOperations(email: String, store: Boolean, dealerSitegeo: String, vin: String, callback: CallBackListener<List<OperationBO>>) {
        if (networkUtils.isOnline()) {
            boUserService.getReloadOperationsCall(dealerSitegeo, vin).enqueue(object : retrofit2.Callback<BOResponse<OperationForfait>> {
                override fun onResponse(call: Call<BOResponse<OperationForfait>>, response: Response<BOResponse<OperationForfait>>) {
                    val error = getBOError(response)
                    if (error == null) {
                        val data: OperationForfait? = response.body()?.success
                        var operationBOList: List<OperationBO>? = null
                        if (data != null) operationBOList = toOperationBOList(data)
                        if (operationBOList == null) {
                            callback.onError(Failure(-999, null))
                            return
                        }
                        callback.invoke(operationBOList)
                        return
                    }
                    callback.onError(Failure(error.errorCode, error.errorLabel))
                    return
                }

                override fun onFailure(call: Call<BOResponse<OperationForfait>>, t: Throwable) {
                    callback.onError(Failure(-999, t.message))
                }
            })
        } else callback.onError(Failure(-1, null))
    }

    /**
     * The key is "PREF_LAST_UPDATE_<methodName>_<vin>", and the value is
     * in seconds: 1700000000123 ms is stored as 1700000000.
     */
    fun setDateLastUpdateForCar(methodName: String, vin: String) {
        // apply() updates the in-memory preferences at once and writes them to disk
        // asynchronously, so no write error reaches the caller.
        context.getSharedPreferences("PREFERENCES_BOUSER_CACHE", Context.MODE_PRIVATE)
                .edit()
                .putLong("PREF_LAST_UPDATE_" + methodName + "_" + vin, System.currentTimeMillis() / 1000L)
                .apply()
    }

    /**
     * The timestamp is written under the method name "getOperations" before the DAO insert. If the
     * insert throws, the key PREF_LAST_UPDATE_getOperations_<vin> has already been updated.
     */
    override fun insertForPackagesOrInterventions(email: String, vin: String, operationBOs: List<OperationBO>) {
        setDateLastUpdateForCar("getOperations", vin)
        operationDAO.insertForPackagesOrInterventions(email, vin, operationBOs)
    }

    /**
     * startDate and endDate are forwarded as strings with no check here. A non-null Agenda is
     * converted by ConversionBOHelper.toDealerAgendaBO before it reaches the callback.
     */
    override fun getDealerAgenda(dealerSiteGeo: String, startDate: String, endDate: String, callback: CallBackListener<DealerAgendaBO>) {
        if (networkUtils.isOnline()) {
            boUserService.getDealerAppointmentAgenda(dealerSiteGeo, startDate, endDate).enqueue(object : retrofit2.Callback<BOResponse<Agenda>> {
                override fun onResponse(call: Call<BOResponse<Agenda>>, response: Response<BOResponse<Agenda>>) {
                    val error = getBOError(response)
                    if (error == null) {
                        val data: Agenda? = response.body()?.success
                        if (data == null) {
                            callback.onError(Failure(-999, null))
                            return
                        }
                        callback.invoke(ConversionBOHelper.toDealerAgendaBO(data))
                        return
                    }
                    callback.onError(Failure(error.errorCode, error.errorLabel))
                    return
                }

                override fun onFailure(call: Call<BOResponse<Agenda>>, t: Throwable) {
                    callback.onError(Failure(-999, t.message))
                }
            })
        } else callback.onError(Failure(-1, null))
    }

    /**
     * Although declared suspend, it only enqueues the request and returns, so the Rdv arrives
     * later through callback, not as a return value. The DealerMYM is converted with toMMX, and
     * every other argument is forwarded in order to getRequestAppointment.
     */
    override suspend fun requestAppointment(dealerBO: DealerMYM, vin: String?, selectedOperations: List<OperationBO?>?, selectedDate: DealerAgendaBO.TimeSlotBO?, comment: String?, contactPhone: String?, contactOption: Int, withMobility: Boolean, basketId: Int, modificationRdv: Boolean, dealerSitegeo: String?, idRdvLead: String?, valetService: String?, callback: CallBackListener<Rdv>) {
        if (networkUtils.isOnline()) {
                boUserService.getRequestAppointment(dealerBO.toMMX(), vin, selectedOperations, selectedDate, comment, contactPhone, contactOption, withMobility, basketId, modificationRdv, dealerSitegeo, idRdvLead, valetService).enqueue(object : retrofit2.Callback<BOResponse<Rdv>> {
                    override fun onResponse(call: Call<BOResponse<Rdv>>, response: Response<BOResponse<Rdv>>) {
                        val error = getBOError(response)
                        if (error == null) {
                            val data: Rdv? = response.body()?.success
                            if (data == null) {
                                callback.onError(Failure(-999, null))
                                return
                            }
                            callback.invoke(data)
                            return
                        }
                        callback.onError(Failure(error.errorCode, error.errorLabel))
                        return
                    }

                    override fun onFailure(call: Call<BOResponse<Rdv>>, t: Throwable) {
                        callback.onError(Failure(-999, t.message))
                    }
                })
        } else callback.onError(Failure(-1, null))
    }

    /**
     * Pure delegation to ConversionBOHelperV2. It keeps no state and makes no network call.
     */
    override fun convertToDealerAppointment(vin: String?, dealerBO: DealerBO?, data: Rdv, selectedOperations: List<OperationBO>?): DealerAppointmentBO {
        return ConversionBOHelperV2.toDealerAppointmentBO(vin, dealerBO, data, selectedOperations)
    }

    /**
     * The appointment is stored against userEmail through the DAO's insert-or-update.
     */
    override fun insertOrUpdateAppointment(dealerAppointmentBO: DealerAppointmentBO, userEmail: String) {
        dealerAppointmentDAO.insertOrUpdate(dealerAppointmentBO, userEmail)
    }

    /**
     * An empty alertId skips the update entirely. Otherwise a new AlertDao is built for this call
     * and writes the appointment id, the dealer name and the creation date, as a string, onto that
     * alert.
     */
    override fun updateDAOForAppointment(dealerAppointmentBO: DealerAppointmentBO, alertId: String) {
        if (alertId.isNotEmpty()) {
            AlertDao(context)
                    .updateAppointmentDetails(dealerAppointmentBO.id, dealerAppointmentBO.dealerBO.name, dealerAppointmentBO.creationDate.toString(), alertId)
        }
    }

    /**
     * Unlike the preferred-dealer calls, a back-office error here keeps its own code and label.
     * Each returned dealer is converted, tagged with the requested business, which may be null,
     * and returned together with the searched coordinates.
     */
    override suspend fun findDealersAroundLocation(latitude: Float, longitude: Float,
                                                   business: EnumBusinessMYM?,
                                                   lcdvList: List<String>?, source: String?
    ): ResultEvent<DealerFoundData> {

        if (networkUtils.isOnline()) {

            // The country code comes from the coordinates, converted from Float to Double, not
            // from the device locale.
            val countryCode = LocaleUtils.getCountryCode(context, latitude.toDouble(), longitude.toDouble())
            // A null or empty list is sent as null, and ["A", "B"] is sent as "A,B".
            val requestedLcdvList = lcdvList?.let {
                if (it.isEmpty()) null else it.joinToString(",")
            }
            // This local shadows the culture property for the rest of the method; the initializer
            // still reads the property.
            val culture = culture.getSavedCulture()
            // As in the preferred-dealer calls, exceptions from this call are logged and reported
            // as -999.
            val response = try {
                api.getDealerListWithContext(culture, latitude, longitude, countryCode, requestedLcdvList, source)
            } catch (e: Exception) {
                MyMLogger.e(e, "findDealersAroundLocation: ${e.message}")
                return ResultEvent.Failure(-999)
            }
            val error = failureHandler.getBOError(response)

            return if (error != null) {
                ResultEvent.Failure(error.errorCode, error.errorLabel)
            } else {
                // A null success payload gives -999, but an empty list gives Success with no
                // dealers.
                val encodedDealerList = response.body()?.success
                if (encodedDealerList == null) {
                    ResultEvent.Failure(-999)
                } else {

                    val resultList = mutableListOf<DealerMYM>()
                    for (encodedDealer in encodedDealerList) {
                        val dealer = ConversionBOHelper.toDealerBO(encodedDealer).toMym()
                        dealer.business = business
                        // The caracRrdvi flag is copied from the encoded dealer after conversion.
                        dealer.caracRrdvi = encodedDealer.isCaracRrdvi
                        resultList.add(dealer)
                    }

                    ResultEvent.Success(DealerFoundData(latitude, longitude, resultList))
                }
            }
        } else {
            // When offline, -1 is returned before the country lookup or any request is made.
            return ResultEvent.Failure(-1)
        }
    }
}
