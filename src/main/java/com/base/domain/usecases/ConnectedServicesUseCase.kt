/*
 * Builds the connected-services screens' data for the selected car: which services can still be
 * discovered, which contracts the user holds, how they group by category, and what status label
 * and colour a contract shows. It also builds a subscription URL from an ID token, and passes
 * phone, PIN and car-key requests to the PIMS repository, turning their callbacks into ResultEvent
 * values. Every answer is recomputed from the injected repositories, so results follow whatever
 * car is selected at call time. The suspend list builders run on Dispatchers.Default and walk
 * ConnectedServiceType in declaration order, which sets the order of the lists they return.
 * checkAndWaitForSmartApps polls the smart-apps connection until it is ready or a minute passes.
 */
package com.base.domain.usecases

import androidx.core.util.Pair

import com.base.domain.entities.ConnectedServiceType
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.ServiceSubscriptionInfo
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.repository.CarProtocolRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PimsRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.framework.datasources.impl.pims.models.CarKeyStatus
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.isConnectedCar
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO
import com.peldeto.mym.utilities.EncryptionUtilsRSA

import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.util.Currency
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * All constructor fields are read-only repository references and the class keeps no other fields,
 * so it holds no state between calls beyond what the repositories return.
 */
class ConnectedServicesUseCase(
    private val carRepository: CarRepository,
    private val settingsRepository: SettingsRepository,
    private val contractRepository: ContractRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val resourcesRepository: ResourcesRepository,
    private val userRepository: UserRepository,
    private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
    private val pimsRepository: PimsRepository,
    private val carProtocolRepository: CarProtocolRepository,
    private val setActivationStepsNeedRefreshUseCase: SetActivationStepsNeedRefreshUseCase
) {

    /**
     * Each feature flag here is a getter with no backing field, so it re-reads its repository on
     * every access instead of caching the first value.
     */
    val isSamsTmtsInWebview get() = settingsRepository.isSamsTmtsInWebview()

    val isSamsNavcoInWebview get() = settingsRepository.isSamsNavcoInWebview()

    val isDimboWebviewEnabled get() = settingsRepository.isDimboWebviewEnabled()

    val isSamsRemotelevInWebview: Boolean get() = settingsRepository.isSamsRemotelevInWebview()

    /**
     * This flag and isDrivingDataEnable come from shared preferences, unlike the other flags,
     * which come from the settings repository.
     */
    val isSmartAppsEnable get() = sharedPreferenceRepository.isSmartAppsEnable()

    val isSamsEnabled get() = settingsRepository.isSamsEnabled()

    val isDimboEnable get() = settingsRepository.isDimboEnable()

    val isRaccessEnable get() = settingsRepository.isRaccessEnable()

    /**
     * getMyServicesMap reads this flag to decide whether the null vehicle-data placeholder from
     * getContracts is kept.
     */
    val isDrivingDataEnable get() = sharedPreferenceRepository.isDrivingDataEnable()

    /**
     * Three-valued: null when no car is selected or it cannot be mapped, otherwise the
     * connected-car check of the mapped car; getContracts compares it with true, so null counts as
     * not connected.
     */
    private val connectedCar get() = carRepository.getSelectedCar()?.toMMX()?.isConnectedCar()

    /**
     * use it to find the nav.co service.
     * @return user services connected contract
     */
    fun isNavCoServiceAvailable(services: List<ServicesConnectedBO>?): ServicesConnectedBO? =
        services?.firstOrNull { it.serviceID?.lowercase() == "navco" }

    /**
     * use it to find the tmts service.
     * @return user services connected contract
     */
    fun isTmtsServiceAvailable(services: List<ServicesConnectedBO>?): ServicesConnectedBO? =
        services?.firstOrNull { it.serviceID?.lowercase() == "tmts" }

    /**
     * use it to find the zar service.
     * @return user services connected contract
     */
    fun isZarServiceAvailable(services: List<ServicesConnectedBO>?): ServicesConnectedBO? =
        services?.firstOrNull { it.serviceID?.lowercase() == "zar" }


    /**
     * use it to find the nav.co contract.
     * @return user contract
     */
    fun isNavCoContractAvailable(contracts: ArrayList<UserContractBOMyM?>?): UserContractBOMyM? =
        contracts?.firstOrNull { it?.type?.lowercase() == "navco" }

    /**
     * use it to find the tmts contract.
     * @return user contract
     */
    fun isTmtsContractAvailable(contracts: ArrayList<UserContractBOMyM?>?): UserContractBOMyM? =
        contracts?.firstOrNull { it?.type?.lowercase() == "tmts" }

    /**
     * use it to find the zar contract.
     * @return user contract
     */
    fun isZarContractAvailable(contracts: ArrayList<UserContractBOMyM?>?): UserContractBOMyM? =
        contracts?.firstOrNull { it?.type?.lowercase() == "zar" }


    /**
     *  get symbol for a currency like € , $ ...etc
     */
    fun getSymbolForCurrency(servicesConnectedBO: ServicesConnectedBO?): String {
        // A null or empty currency code gives an empty string; otherwise the ISO code, for example
        // "EUR", is turned into its symbol for the default locale, such as "€".
        return if (servicesConnectedBO?.currency?.isNotEmpty() == true) {
            Currency.getInstance(servicesConnectedBO.currency)?.symbol ?: ""
        } else ""
    }

    suspend operator fun invoke(
        servicesConnectedBO: ServicesConnectedBO,
        webviewFlagBO: Boolean,
        callbackViewModel: (ServiceSubscriptionInfo) -> Unit
    ) {
        // The ID token is fetched first because it is inserted into the subscription URL; a
        // failure skips URL building entirely.
        when (val result = pimsRepository.getIDToken()) {
            is ResultEvent.Success -> {

                val serviceSubscriptionInfo = ServiceSubscriptionInfo()
                val trackingSourceGA = resourcesRepository.trackingSourceGA

                // With an empty token, the callback is never invoked and no refresh is flagged, so
                // the caller gets no answer for that call.
                if (result.value.isNotEmpty()) {
                    // Marks the activation steps as needing a refresh before the URL is built, so
                    // this happens even if the URL later comes out null.
                    setActivationStepsNeedRefreshUseCase.invoke(true)
                    var formattedOrSubscriptionUrl: String?
                    try {
                        // The formatted URL gets the GA tracking source appended right after it;
                        // without urlCvs the result is null and nothing is appended.
                        formattedOrSubscriptionUrl = if (servicesConnectedBO.urlCvs != null) {
                            "${
                                getFormattedURL(
                                    servicesConnectedBO.urlCvs,
                                    result.value,
                                    webviewFlagBO
                                )
                            }$trackingSourceGA"
                        } else {
                            null
                        }
                    } catch (e: InvalidKeySpecException) {
                        // Both encryption exceptions from getFormattedURL yield a null URL, but
                        // the result below still reports success.
                        formattedOrSubscriptionUrl = null
                    } catch (e: NoSuchAlgorithmException) {
                        formattedOrSubscriptionUrl = null
                    }
                    // On the token-success path isSuccess is true even when subscriptionUrl is
                    // null, so callers must check the URL separately.
                    serviceSubscriptionInfo.isSuccess = true
                    serviceSubscriptionInfo.subscriptionUrl = formattedOrSubscriptionUrl
                    serviceSubscriptionInfo.isInWevView = webviewFlagBO
                    callbackViewModel.invoke(serviceSubscriptionInfo)
                }
            }

            is ResultEvent.Failure -> {
                val serviceSubscriptionInfo = ServiceSubscriptionInfo()
                serviceSubscriptionInfo.isSuccess = false
                // On token failure the raw subscriptionURL is passed through with no placeholders
                // replaced and no tracking source added.
                serviceSubscriptionInfo.subscriptionUrl = servicesConnectedBO.subscriptionURL
                serviceSubscriptionInfo.isInWevView = webviewFlagBO
                callbackViewModel.invoke(serviceSubscriptionInfo)
            }
        }
    }

    @Throws(
        InvalidKeySpecException::class,
        NoSuchAlgorithmException::class
    )
    private fun getFormattedURL(ssoURL: String?, idToken: String, inWebView: Boolean): String? {
        // The selected car's VIN is encrypted by EncryptionUtilsRSA before it goes into the URL;
        // this call can throw the exceptions declared on the method.
        val encryptedVIN = EncryptionUtilsRSA.encodeString(
            carRepository.getSelectedCarVin(),
            false
        )
        // Placeholders are replaced case-sensitively and in order: "a/[VIN]/[TOKEN_CVS]" becomes
        // "a/<encrypted VIN>/<token>"; each missing placeholder leaves the string unchanged.
        val formattedVinURL = ssoURL?.replace("[VIN]", encryptedVIN, false)
        val formattedTokenURL = formattedVinURL?.replace("[TOKEN_CVS]", idToken, false)
        return if (inWebView) {
            // Only the web-view variant swaps the "[Mymark]" placeholder for "mym-app"; otherwise
            // that placeholder stays in the URL.
            formattedTokenURL?.replace("[Mymark]", "mym-app", false)
        } else {
            formattedTokenURL
        }
    }

    /**
     * @return connected services grouped by category label.
     */
    fun getConnectedServicesMap(services: ArrayList<ServicesConnectedBO>): LinkedHashMap<Int, ArrayList<ServicesConnectedBO>> {
        val connectedServices = ArrayList<ServicesConnectedBO>()
        val afterSalesOrServices = ArrayList<ServicesConnectedBO>()
        val connectedServicesMap = LinkedHashMap<Int, ArrayList<ServicesConnectedBO>>()
        // Only the two exact lowercase categories are kept; a service with any other or a null
        // category is left out of the map.
        services.forEach {
            when (it.category) {
                "aftersales_services" -> {
                    afterSalesOrServices.add(it)
                }
                "connected_services" -> {
                    connectedServices.add(it)
                }
            }

        }
        // LinkedHashMap keeps insertion order, so the connected-services group always comes before
        // the after-sales group, and an empty group gets no key at all.
        if (connectedServices.isNotEmpty()) {
            connectedServicesMap[resourcesRepository.connectedServicesCategoryLabel] =
                connectedServices
        }

        if (afterSalesOrServices.isNotEmpty()) {
            connectedServicesMap[resourcesRepository.afterSalesServicesCategoryLabel] =
                afterSalesOrServices
        }

        return connectedServicesMap
    }

    /**
     * @return my services grouped by category label.
     */
    fun getMyServicesMap(myServicesList: ArrayList<UserContractBOMyM?>): LinkedHashMap<Int, ArrayList<UserContractBOMyM?>> {
        val connectedServices = ArrayList<UserContractBOMyM?>()
        val afterSalesOrServices = ArrayList<UserContractBOMyM?>()
        val connectedServicesMap = LinkedHashMap<Int, ArrayList<UserContractBOMyM?>>()
        myServicesList.forEach {
            // Null entries are the vehicle-data placeholder that getContracts adds; they are kept
            // under connected services only while driving data is enabled, and dropped otherwise.
            if (it == null && isDrivingDataEnable) {
                connectedServices.add(it)
            }

            // A null entry has no category, so it never matches below and is never added twice.
            when (it?.category) {
                "aftersales_services" -> {
                    afterSalesOrServices.add(it)
                }

                "connected_services" -> {
                    connectedServices.add(it)
                }
            }

        }
        if (connectedServices.isNotEmpty()) {
            connectedServicesMap[resourcesRepository.connectedServicesCategoryLabel] =
                connectedServices
        }

        if (afterSalesOrServices.isNotEmpty()) {
            connectedServicesMap[resourcesRepository.afterSalesServicesCategoryLabel] =
                afterSalesOrServices
        }

        return connectedServicesMap
    }

    /**
     * @return list of connected services.
     */
    suspend fun getConnectedServices(): ArrayList<ServicesConnectedBO> =
        withContext(Dispatchers.Default) {
            // Walking the enum values makes the returned list follow ConnectedServiceType
            // declaration order; types without a branch add nothing.
            val connectedServices = ArrayList<ServicesConnectedBO>()
            val serviceTypes = ConnectedServiceType.values()
            serviceTypes.forEach {
                when (it) {
                    // Each call passes an eligibility key checked against the car and a service ID
                    // looked up in settings; for NavCo these differ ("NAC" versus "navco").
                    ConnectedServiceType.NavCo -> addConnectedServicesToDiscover(
                        "NAC",
                        "navco",
                        it,
                        connectedServices
                    )
                    ConnectedServiceType.Zar -> addConnectedServicesToDiscover(
                        "zar",
                        "zar",
                        it,
                        connectedServices
                    )
                    ConnectedServiceType.NavCoZar -> addConnectedServicesToDiscover(
                        "navcozar",
                        "navcozar",
                        it,
                        connectedServices
                    )
                    // Remote LEV is checked twice with one eligibility key but two service IDs, so
                    // the phev and bev services can both be added when both exist for the VIN.
                    ConnectedServiceType.RLev -> {
                        addConnectedServicesToDiscover(
                            "remotelev",
                            "remotelev_phev",
                            it,
                            connectedServices
                        )
                        addConnectedServicesToDiscover(
                            "remotelev",
                            "remotelev_bev",
                            it,
                            connectedServices
                        )
                    }
                    ConnectedServiceType.tmts -> addConnectedServicesToDiscover(
                        "tmts",
                        "tmts",
                        it,
                        connectedServices
                    )
                    ConnectedServiceType.Dimbo -> addConnectedServicesToDiscover(
                        "dimbo",
                        "dimbo",
                        it,
                        connectedServices
                    )
                    ConnectedServiceType.Raccess -> addConnectedServicesToDiscover(
                        "raccess",
                        "raccess",
                        it,
                        connectedServices
                    )
                    ConnectedServiceType.Dscp -> addConnectedServicesToDiscover(
                        "dscp",
                        "dscp",
                        it,
                        connectedServices
                    )
                    else -> {}
                }
            }
            connectedServices
        }

    /**
     * can subscribe to the service.
     */
    fun canSubscribe(contract: UserContractBOMyM?): Boolean {
        // A missing contract or a null status permits subscribing; statuses 2, 101, 102 and 103
        // block it, so status 103 gives false while 104 gives true.
        contract?.let {
            it.status?.let { currentStatus ->
                return !listOf(2, 101, 102, 103).contains(currentStatus)
            }
        }
        return true
    }

    /**
     * @return list of my services.
     */
    suspend fun getContracts(): ArrayList<UserContractBOMyM?> = withContext(Dispatchers.Default) {
        val myServicesList = ArrayList<UserContractBOMyM?>()
        val serviceTypes = ConnectedServiceType.values()
        serviceTypes.forEach {
            when (it) {
                ConnectedServiceType.VehicleData -> {
                    // A null entry stands for the vehicle-data tile; it is added only when smart
                    // apps are enabled and the selected car is known to be connected.
                    if (isSmartAppsEnable && connectedCar == true) {
                        myServicesList.add(null)
                    }
                }
                ConnectedServiceType.NavCo -> addMyConnectedServices(
                    it,
                    "NAC",
                    myServicesList
                )
                ConnectedServiceType.Zar -> addMyConnectedServices(it, "zar", myServicesList)
                ConnectedServiceType.NavCoZar -> addMyConnectedServices(
                    it,
                    "navcozar",
                    myServicesList
                )
                ConnectedServiceType.RLev -> {
                    // Remote LEV contracts are only considered while the user's REMOTELEV service
                    // is active; eligibility and contract presence are then checked as for the
                    // other types.
                    if (userRepository.isServiceActive("REMOTELEV")) {
                        addMyConnectedServices(
                            it,
                            "remotelev",
                            myServicesList
                        )
                    }
                }

                ConnectedServiceType.tmts -> addMyConnectedServices(it, "tmts", myServicesList)
                ConnectedServiceType.Dimbo -> addMyConnectedServices(
                    it, "dimbo", myServicesList
                )
                ConnectedServiceType.Dscp -> addMyConnectedServices(it, "dscp", myServicesList)
                ConnectedServiceType.Raccess -> addMyConnectedServices(
                    it,
                    "raccess",
                    myServicesList
                )
                else -> {}
            }
        }

        myServicesList
    }

    /**
     * @return days between now and the contract end date, null when there is no end date
     */
    fun checkIfContractActiveORExpireIn(userContractBO: UserContractBOMyM?): Long? {
        // abs makes past and future end dates both give a positive count, and the conversion
        // truncates: an end date 36 hours away, before or after now, gives 1. A null contract,
        // failed mapping or missing end date gives null.
        return userContractBO?.toMMX()?.contractEndDate?.let {
            TimeUnit.DAYS.convert(abs(it.time - Date().time), TimeUnit.MILLISECONDS)
        }
    }

    fun getContractStatus(userContractBO: UserContractMergeBO?): Pair<Int, Int>? {
        return when (userContractBO?.status) {
            // Statuses 1, 101, 102 and 103 get the pending colour with their own label; statuses 1
            // and 103 share one label.
            1, 103 ->
                Pair.create(
                    resourcesRepository.servicesContractPendingSubscription,
                    resourcesRepository.contractPendingColor
                )

            102 -> Pair.create(
                resourcesRepository.contractStatusPendingIdentification,
                resourcesRepository.contractPendingColor
            )

            101 -> Pair.create(
                resourcesRepository.contractStatusActivationOngoing,
                resourcesRepository.contractPendingColor
            )

            // Every status from 104 to 112 that is listed below gets the cancelled colour paired
            // with its own label resource.
            105 ->
                Pair.create(
                resourcesRepository.contractPendingCancellationStatus105,
                resourcesRepository.contractCancelledColor
            )

            104 ->
                Pair.create(
                    resourcesRepository.contractCancelledStatus104,
                    resourcesRepository.contractCancelledColor
                )


            106 ->
                Pair.create(
                resourcesRepository.contractExpiredStatus106,
                resourcesRepository.contractCancelledColor
            )

            109 ->
                Pair.create(
                resourcesRepository.contractPendingTerminationStatus109,
                resourcesRepository.contractCancelledColor
            )

            108 ->
                Pair.create(
                    resourcesRepository.contractTerminatedStatus108,
                    resourcesRepository.contractCancelledColor
                )

            110 ->
                Pair.create(
                    resourcesRepository.contractFailedPaymentStatus110,
                    resourcesRepository.contractCancelledColor
                )

            112 ->
                Pair.create(
                    resourcesRepository.contractPendingDeactivationStatus112,
                    resourcesRepository.contractCancelledColor
                )

            111 ->
                Pair.create(
                    resourcesRepository.contractDeactivatedStatus111,
                    resourcesRepository.contractCancelledColor
                )

            else -> {
                // Any other status, including 2 and a null contract or status, gets no label, so
                // callers show no status for it.
                null
            }
        }

    }

    fun strongAuthActivation(
        activationCode: String,
        callbackViewModel: CallBackListener<ResultEvent<String>>
    ) {
        // The repository's plain String result is wrapped in ResultEvent.Success, while its errors
        // are forwarded unchanged to onError.
        pimsRepository.strongAuthActivation(activationCode, object : CallBackListener<String> {
            override fun invoke(result: String) {
                callbackViewModel.invoke(ResultEvent.Success(result))
            }

            override fun onError(error: Failure) {
                callbackViewModel.onError(error)
            }
        })
    }

    fun validatePhoneNumber(
        smsCode: String,
        phoneNumber: String,
        callbackViewModel: CallBackListener<ResultEvent<Boolean>>
    ) {
        // The repository reports only completion, so success is mapped to
        // ResultEvent.Success(true); failures go straight to onError, never to invoke.
        pimsRepository.validatePhoneNumber(smsCode, phoneNumber, object : CallBackListener<Unit> {
            override fun invoke(result: Unit) {
                callbackViewModel.invoke(ResultEvent.Success(true))
            }

            override fun onError(error: Failure) {
                callbackViewModel.onError(error)
            }
        })
    }

    fun updateTrustedPhoneNumber(
        smsCode: String, phoneNumber: String,
        callbackViewModel: CallBackListener<ResultEvent<Boolean>>
    ) {
        // Same pattern as validatePhoneNumber: completion becomes Success(true) and the Failure is
        // forwarded as is.
        pimsRepository.updateTrustedPhoneNumber(smsCode, phoneNumber,
            object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    callbackViewModel.invoke(ResultEvent.Success(true))
                }

                override fun onError(error: Failure) {
                    callbackViewModel.onError(error)
                }
            })
    }

    fun getOTPCodeWithPin(
        pinCode: String,
        callbackViewModel: CallBackListener<ResultEvent<String>>
    ) {
        // The OTP string from the repository is wrapped in Success; errors are forwarded through
        // onError.
        pimsRepository.getOTPCodeWithPin(pinCode, object : CallBackListener<String> {
            override fun invoke(result: String) {
                callbackViewModel.invoke(ResultEvent.Success(result))
            }

            override fun onError(error: Failure) {
                callbackViewModel.onError(error)
            }
        })
    }

    fun requestSmsCodeForNumberCertification(
        phoneNumber: String,
        callbackViewModel: CallBackListener<ResultEvent<Boolean>>
    ) {
        // Completion becomes Success(true); the caller receives the Failure unchanged through
        // onError.
        pimsRepository.requestSmsCodeForNumberCertification(phoneNumber,
            object : CallBackListener<Unit> {
                override fun invoke(result: Unit) {
                    callbackViewModel.invoke(ResultEvent.Success(true))
                }

                override fun onError(error: Failure) {
                    callbackViewModel.onError(error)
                }
            })
    }

    /**
     * False when no car is selected; the same default applies to isCEAEligible.
     */
    fun isSmartAppsV1Compatible() = carRepository.getSelectedCar()?.isSmartAppsV1Compatible() ?: false

    fun isCEAEligible() = carRepository.getSelectedCar()?.let {
        mymUserCarBOEligibilityRepository.isCEAEligible(userCar = it)
    } ?: false

    /**
     * Reads the current value of the car-protocol observable once; a null value counts as not
     * connected.
     */
    fun isCarProtocolConnected() = carProtocolRepository.getIsCarProtocolConnectedObservable().getValue() ?: false

    /**
     * True for a V1 compatible or CEA-eligible car whose car protocol is not yet connected.
     */
    fun isSmartAppsNotConnected() = (isSmartAppsV1Compatible() || isCEAEligible()) && !isCarProtocolConnected()

    suspend fun getCarKeyStatus(
        callbackViewModel: (ResultEvent<Boolean>) -> Unit
    ) {
        pimsRepository.getCarKeyStatus(object : CallBackListener<CarKeyStatus> {
            override fun invoke(status: CarKeyStatus) {
                val hasCarKey = status.hasCarKey
                val statusVIN: String = status.vin ?: ""
                val currentVIN = carRepository.getSelectedCar()

                // A status for a different VIN answers Success(false) and skips the refresh; the
                // check is skipped entirely when no car is selected, and a null status VIN becomes
                // "" before comparing.
                if (currentVIN != null && statusVIN != carRepository.getSelectedCarVin()) {
                    callbackViewModel.invoke(ResultEvent.Success(false))
                    return
                }
                // When no car key is present, a Failure without a code is reported.
                when (hasCarKey) {
                    // Only a true hasCarKey flags the activation steps for refresh; false and null
                    // both fall to the Failure branch.
                    true -> {
                        setActivationStepsNeedRefreshUseCase.invoke(true)
                        callbackViewModel.invoke(ResultEvent.Success(true))
                    }
                    else -> callbackViewModel.invoke(ResultEvent.Failure(null))
                }
            }

            override fun onError(error: Failure) {
                // Repository errors are reported through the value callback as a Failure carrying
                // the error code and label, not through a separate error path.
                callbackViewModel.invoke(ResultEvent.Failure(error.errorCode, error.errorLabel))
            }
        })
    }

    suspend fun checkAndWaitForSmartApps(): Boolean {
        // The condition is checked first and then every 5 seconds within a 60-second limit: if it
        // clears at 12 seconds, the checks at 0, 5 and 10 still see it, and the check at 15 ends
        // the loop.
        val result = withTimeoutOrNull(60 * 1000) {
            while (isSmartAppsNotConnected()) {
                delay(5000) // pause
            }
            "done"
        }
        // The block returns a non-null value only when the loop ends before the timeout, so true
        // means connected or eligible-free in time and false means the minute ran out.
        return result != null
    }

    fun requestSMSCode(callback: CallBackListener<Unit>) {
        // The caller's listener is handed to the repository as is, with no ResultEvent wrapping,
        // unlike the other PIMS calls here.
        pimsRepository.requestSMSCodeForPhoneEnrolment(callback)
    }
    /**
     * whether the contract status allows subscribing again
     */
    fun isStatusSubscribeAgain(contract: UserContractBOMyM) =
        listOf(111, 104, 106, 108).contains(contract.status)


    /**
     * check if user has eligibility and service connected in backoffices to discover.
     */
    suspend fun addConnectedServicesToDiscover(
        eligibility: String,
        servicesConnected: String,
        type: ConnectedServiceType,
        connectedServices: ArrayList<ServicesConnectedBO>
    ) {
        // The contract is loaded by service type so canSubscribe can exclude services whose
        // current contract is active or pending.
        val userContract = contractRepository.getContractForService(type)
        val userCar = carRepository.getSelectedCar()
        val vin = carRepository.getSelectedCarVin()
        val connectedService =
            settingsRepository.getServiceByIDAndVIN(servicesConnected, vin)

        // Three conditions must all hold: the car has the eligibility key, settings hold a service
        // with this ID for the selected VIN, and the current contract allows subscribing.
        if (mymUserCarBOEligibilityRepository.hasEligibility(userCar, eligibility) &&
            connectedService != null && canSubscribe(userContract)
        ) {
            connectedServices.add(connectedService)
        }
    }

    suspend fun addMyConnectedServices(
        serviceType: ConnectedServiceType,
        eligibility: String,
        myServiceContracts: ArrayList<UserContractBOMyM?>
    ) {
        val userCar = carRepository.getSelectedCar()
        val userContract = contractRepository.getContractForService(serviceType)
        // A contract is listed only when the selected car has the eligibility key and a contract
        // exists for the type; its status is not checked here.
        if (mymUserCarBOEligibilityRepository.hasEligibility(userCar, eligibility) &&
            (userContract != null)
        ) {
            myServiceContracts.add(userContract)
        }
    }
}
