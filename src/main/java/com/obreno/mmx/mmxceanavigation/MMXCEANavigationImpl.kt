/*
 * Exposes the navigation service behind IMMXCEANavigationManager: it checks caller input, runs
 * interactors from the factory on the given coroutine scope, and reports outcomes through the
 * caller's callbacks. A destination goes from intent text or a location through coordinate
 * extraction, a CEA status check by VIN and a privacy lookup. It ends as a sent destination, a
 * locally saved one, or a pending request persisted while the status is NotFound. The device
 * listener registered in init drives deferred work: a found device triggers a check of pending
 * requests when the service is allowed and a device is connected. checkStoredDestination pushes a
 * stored destination, retries on CEA status 503 and reports success to the single registered
 * stored-destination callback, while the service and connection flags in the preferences
 * repository decide when discovery starts or the device is disconnected.
 */
package com.obreno.mmx.mmxceanavigation

import android.content.Context
import android.content.Intent
import android.os.Build
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.mmx.mmxceanavigation.enums.RequestType
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.interactors.InteractorsFactory
import com.obreno.mmx.mmxceanavigation.interactors.cea.GetPrivacyInteractor
import com.obreno.mmx.mmxceanavigation.model.CheckCEAStatus
import com.obreno.mmx.mmxceanavigation.model.DeviceResult
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.mmx.mmxceanavigation.model.PendingRequest
import com.obreno.mmx.mmxceanavigation.util.VINHelper
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.isBleScanPermissionGranted
import com.obreno.mmx.mmxceanavigation.util.toSaveLocationReason
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The work after validation runs inside scope.launch, so callbacks fire from coroutines on that
 * scope and not on the calling thread. interactors and pendingManager are internal, so the
 * pending-request logic that receives this instance from the device listener can reach them.
 */
internal class MMXCEANavigationImpl(
    private val cea: ICeaManager,
    internal val interactors: InteractorsFactory,
    private val authentManager: IAuthentManager,
    private val preferencesRepository: IPreferencesRepository,
    internal val pendingManager: RequestPersistManager,
    private val scope: CoroutineScope,
    private val context: Context,
) : IMMXCEANavigationManager {

    /**
     * Set only by setOnStoredDestinationSentCallback, and each call replaces the previous value.
     * While it is null, a stored destination that is sent successfully is removed locally but
     * reaches no listener.
     */
    private var onStoredDestinationSentCallback: MMXCEAOnStoredDestinationSentCallback? = null

    init {
        // The listener is registered at construction, so device events are handled for the whole
        // life of the instance. Each event is one of three DeviceResult kinds, handled in the
        // branches below.
        cea.setListener { result ->
            when (result) {
                is DeviceResult.Error -> {
                    warning("DeviceResult.Error", result.error)
                    // A device error goes to the pending manager, which holds any requests
                    // persisted while the status was NotFound. No caller callback is invoked here
                    // directly.
                    pendingManager.onFailure(result.error)
                }
                is DeviceResult.Found -> {
                    debug("DeviceResult.Found", "result: $result")
                    // Pending requests are replayed only when both stored flags are true. A found
                    // device while the service is disallowed or marked disconnected is logged and
                    // otherwise ignored.
                    if (preferencesRepository.allowService && preferencesRepository.isDeviceConnected)
                        scope.launch {
                            // Passing the instance itself lets the pending-request logic use this
                            // class's internal members, such as checkStoredDestination,
                            // interactors and pendingManager.
                            checkPendingRequests(this@MMXCEANavigationImpl, result)
                        }
                }
                is DeviceResult.Lost -> {
                    // A lost device is only logged, and any persisted requests stay with the
                    // pending manager untouched.
                    warning("DeviceResult.Lost", "$result")
                }
            }
        }
    }

    override fun configure(environment: MMXCEANavigationEnvironment) {
        verbose("configure", "environment: $environment")
        // Only persists the value in the repository. No other state in this class changes here.
        preferencesRepository.saveEnvironment(environment)
    }

    /**
     * Pulls the text out of EXTRA_TEXT and hands it to the String overload. An intent without that
     * extra fails at once with InvalidParams("Intent"). The callback is called with ?., so a null
     * callback just skips the report.
     */
    override fun getCoordinates(intent: Intent, callback: MMXCEAGetCoordinatesCallback?) {
        verbose("getCoordinates", "intent: $intent")

        if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
            val error = MMXCEANavigationError.InvalidParams("Intent")
            warning("getCoordinates", error)
            callback?.onFailure(error)
            return
        }

        // An extra that is present but not a String reads as null here. It becomes an empty string
        // and is passed on for the interactor to judge.
        val intentText = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
        getCoordinates(intentText, callback)
    }

    override fun getCoordinates(text: String, callback: MMXCEAGetCoordinatesCallback?) {
        verbose("getCoordinates", "text: $text")

        // Without a callback the result would have nowhere to go, so the request is dropped before
        // any coroutine starts.
        if (callback == null) {
            warning("getCoordinates", "Missing callback parameter")
            return
        }
        scope.launch {
            // A fresh interactor comes from the factory on each call. A Success result may carry a
            // null response, which is passed to onSuccess as it is.
            val interactor = interactors.getCoordinates()
            val result = interactor.execute(text)
            debug("getCoordinates::result", "$result")
            when (result) {
                is InteractorResult.Success -> callback.onSuccess(result.response)
                is InteractorResult.Failed -> callback.onFailure(result.error)
            }
        }
    }

    /**
     * Checks the callback first, then the EXTRA_TEXT extra, and forwards the text to the String
     * overload. That overload repeats the callback check and then does the VIN and login
     * validation.
     */
    override fun sendDestination(
        vin: String,
        intent: Intent,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?,
    ) {
        verbose("sendDestination", "vin: $vin, intent: $intent, preserve: $preserve")

        if (callback == null) {
            warning("sendDestination", "Missing parameter callback")
            return
        }

        if (!intent.hasExtra(Intent.EXTRA_TEXT)) {
            val error = MMXCEANavigationError.InvalidParams("Intent")
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        val intentText = intent.getStringExtra(Intent.EXTRA_TEXT) ?: ""
        sendDestination(vin, intentText, preserve, callback)
    }

    /**
     * Turns free text into a location, then routes it by CEA status. Checks run in a fixed order:
     * callback, VIN presence after trimming, VIN format, then user login. The first failure
     * reports one error and stops. For example, a VIN of only spaces trims to an empty string and
     * fails with MissingParams("VIN") before VINHelper is consulted.
     */
    override fun sendDestination(
        vin: String,
        text: String,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?,
    ) {
        verbose("sendDestination", "vin: $vin, text: $text, preserve: $preserve")

        if (callback == null) {
            warning("sendDestination", "Missing parameter callback")
            return
        }

        val formattedVin = vin.trim()
        if (formattedVin.isBlank()) {
            val error = MMXCEANavigationError.MissingParams("VIN")
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        if (!VINHelper.isValidVin(formattedVin)) {
            val error = MMXCEANavigationError.InvalidParams("VIN")
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        // Only the presence of a login is checked. The value itself is not used in this method.
        val userLogin = authentManager.userLogin
        if (userLogin == null) {
            val error = MMXCEANavigationError.NeedBasicAuthentication
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        // Everything below runs asynchronously, so this method returns before the callback fires.
        scope.launch {
            val getCoordinatesInteractor = interactors.getCoordinates()
            val getCoordinatesResult = getCoordinatesInteractor.execute(text)
            debug("sendDestination.getCoordinates::result", "$getCoordinatesResult")
            when (getCoordinatesResult) {
                is InteractorResult.Success -> {
                    // A successful extraction may still hold no location. That case is reported as
                    // UnknownError so the flow never continues with a null destination.
                    if (getCoordinatesResult.response == null) {
                        callback.onFailure(MMXCEANavigationError.UnknownError("Cannot extract a location from the intent"))
                        return@launch
                    }
                    // The status interactor is built with the Android context on each call.
                    val checkCEAStatusInteractor = interactors.checkCEAStatus(context)
                    val ceaStatusResult = checkCEAStatusInteractor.execute(formattedVin)
                    debug("sendDestination.checkCEAStatus::result", "$ceaStatusResult")
                    // Any status other than Validated or NotFound falls into the else branch,
                    // which leaves the callback without an answer.
                    when (ceaStatusResult) {
                        is InteractorResult.Success -> {
                            when (ceaStatusResult.response!!) {
                                // Validated: privacy is fetched for the trimmed VIN, and
                                // onSendDestinationWithPrivacy chooses between sending and saving
                                // locally.
                                CheckCEAStatus.Validated -> {
                                    val privacyResult =
                                        interactors.getPrivacy().execute(formattedVin)
                                    onSendDestinationWithPrivacy(
                                        privacyResult,
                                        formattedVin,
                                        getCoordinatesResult.response,
                                        callback,
                                    )
                                }
                                // NotFound: the request and its callback are persisted in the
                                // pending manager, and the callback is not invoked now. The
                                // failure paths in checkStoredDestination and
                                // retryToSendDestination later answer a persisted SEND_DESTINATION
                                // request through request.callback.
                                CheckCEAStatus.NotFound -> {
                                    val request = PendingRequest.buildSendDestination(
                                        formattedVin,
                                        getCoordinatesResult.response,
                                        preserve,
                                        callback,
                                    )
                                    pendingManager.persist(request)
                                }
                                else -> Unit
                            }
                        }
                        is InteractorResult.Failed -> {
                            // A failed status check is passed on together with preserve, which
                            // decides whether the destination is kept locally.
                            onCEAStatusFailed(
                                formattedVin,
                                preserve,
                                ceaStatusResult,
                                getCoordinatesResult.response,
                                callback,
                            )
                        }
                    }
                }
                is InteractorResult.Failed -> {
                    // An extraction failure ends the flow before any CEA call is made.
                    callback.onFailure(getCoordinatesResult.error)
                }
            }
        }
    }

    /**
     * Runs the same validation and routing as the text overload but skips coordinate extraction,
     * so the given destination is used exactly as passed.
     */
    override fun sendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
        preserve: Boolean,
        callback: MMXCEASendDestinationCallback?,
    ) {
        verbose("sendDestination", "vin: $vin, destination: $destination, preserve: $preserve")

        if (callback == null) {
            warning("sendDestination", "Missing parameter callback")
            return
        }

        val formattedVin = vin.trim()
        // This checks the raw vin, but isBlank ignores whitespace. The result therefore matches
        // the trimmed check in the other overloads.
        if (vin.isBlank()) {
            val error = MMXCEANavigationError.MissingParams("VIN")
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        if (!VINHelper.isValidVin(formattedVin)) {
            val error = MMXCEANavigationError.InvalidParams("VIN")
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        val userLogin = authentManager.userLogin
        if (userLogin == null) {
            val error = MMXCEANavigationError.NeedBasicAuthentication
            warning("sendDestination", error)
            callback.onFailure(error)
            return
        }

        scope.launch {

            val checkCEAStatusInteractor = interactors.checkCEAStatus(context)
            val ceaStatusResult = checkCEAStatusInteractor.execute(formattedVin)
            debug("sendDestination.checkCEAStatus::result", "$ceaStatusResult")
            when (ceaStatusResult) {
                is InteractorResult.Success -> {
                    // The response is matched without !!, so a null response also lands in else
                    // and no callback is called.
                    when (ceaStatusResult.response) {
                        CheckCEAStatus.Validated -> {
                            val privacyResult = interactors.getPrivacy().execute(formattedVin)
                            onSendDestinationWithPrivacy(
                                privacyResult,
                                formattedVin,
                                destination,
                                callback,
                            )
                        }
                        CheckCEAStatus.NotFound -> {
                            val request = PendingRequest.buildSendDestination(
                                formattedVin,
                                destination,
                                preserve,
                                callback,
                            )
                            pendingManager.persist(request)
                        }
                        else -> Unit
                    }
                }
                is InteractorResult.Failed -> {
                    onCEAStatusFailed(
                        formattedVin,
                        preserve,
                        ceaStatusResult,
                        destination,
                        callback,
                    )
                }
            }
        }
    }

    /**
     * Handles a failed CEA status check. ServiceNotStarted is tested first, so it is always
     * returned as an error even when preserve is true. Otherwise preserve chooses between a local
     * save and returning the original error. For example, ServiceNotStarted with preserve=true
     * gives onFailure(ServiceNotStarted), while any other error with preserve=true leads to a
     * local save.
     */
    private fun onCEAStatusFailed(
        vin: String,
        preserve: Boolean,
        ceaStatus: InteractorResult.Failed<CheckCEAStatus>,
        destination: MMXCEANavigationLocation,
        callback: MMXCEASendDestinationCallback,
    ) {
        when {
            ceaStatus.error == MMXCEANavigationError.ServiceNotStarted ->
                callback.onFailure(ceaStatus.error)

            // Save destination locally
            preserve -> {
                // On a successful save, the caller gets the stored status with CHECK_CEA_FAILED as
                // the reason.
                val saveDestinationInteractor = interactors.saveDestinationLocal()
                // The save interactor reports through the handler passed to it and not through a
                // return value, so the caller's answer comes from CeaStatusFailedResultHandler.
                saveDestinationInteractor.execute(vin, destination, CeaStatusFailedResultHandler(callback))
            }
            // Return the error
            else -> callback.onFailure(ceaStatus.error)
        }
    }

    /**
     * Chooses the final outcome from the privacy lookup. GEOLOCATION_PRIVATE, FULL_PRIVATE and a
     * failed lookup all lead to a local save, and only NONE sends the destination to CEA. The save
     * paths differ only in the handler passed: SendDestinationResultHandler with a reason, or
     * PrivacyFailedResultHandler.
     */
    private suspend fun onSendDestinationWithPrivacy(
        privacyResult: InteractorResult<MMXCEANavigationPrivacy>,
        vin: String,
        destination: MMXCEANavigationLocation,
        callback: MMXCEASendDestinationCallback,
    ) {
        debug(
            "onSendDestinationWithPrivacy",
            "vin: $vin, privacyResult: $privacyResult",
        )

        when (privacyResult) {
            is InteractorResult.Success -> {
                // A privacy value outside the three handled here falls into else and leaves the
                // callback unanswered.
                when (privacyResult.response!!) {
                    // Privacy does not allow to send the destination
                    MMXCEANavigationPrivacy.GEOLOCATION_PRIVATE,
                    MMXCEANavigationPrivacy.FULL_PRIVATE,
                    -> {
                        // The reason comes from the privacy value, so the caller learns why the
                        // destination was stored rather than sent.
                        val reason = privacyResult.response.toSaveLocationReason()
                        val saveDestinationInteractor = interactors.saveDestinationLocal()
                        // reason!! asserts that toSaveLocationReason gives a non-null reason for
                        // both private values.
                        saveDestinationInteractor.execute(
                            vin,
                            destination,
                            SendDestinationResultHandler(callback, reason!!),
                        )
                    }
                    // Privacy does allows to send the destination
                    MMXCEANavigationPrivacy.NONE -> {
                        // Only NONE reaches CEA here. On success the caller gets the response with
                        // a null second argument.
                        val sendDestinationInteractor = interactors.sendDestination()
                        val sendDestinationResult =
                            sendDestinationInteractor.execute(vin, destination)
                        debug("sendDestination::result", "$sendDestinationResult")
                        when (sendDestinationResult) {
                            is InteractorResult.Success -> {
                                callback.onSuccess(sendDestinationResult.response!!, null)
                            }
                            is InteractorResult.Failed -> {
                                callback.onFailure(sendDestinationResult.error)
                            }
                        }
                    }
                    else -> Unit
                }
            }
            // Save destination locally because cannot get Privacy
            is InteractorResult.Failed -> {
                // Any privacy failure leads to a save, whatever its error. This code does not
                // forward that error to the caller.
                val saveDestinationInteractor = interactors.saveDestinationLocal()
                saveDestinationInteractor.execute(vin, destination, PrivacyFailedResultHandler(callback))
            }
        }
    }

    /**
     * Returns the privacy setting for a VIN after the same trim, format and login checks as
     * sendDestination. The callback parameter is non-null, so there is no callback check. After a
     * Validated status, privacy is read through a GetPrivacyInteractor built directly on the CEA
     * manager instead of the factory. NotFound persists a get-privacy request with the callback
     * and gives no answer now.
     */
    override fun getPrivacy(vin: String, callback: MMXCEAGetPrivacyCallback) {
        verbose("getPrivacy", "vin: $vin")
        val formattedVin = vin.trim()

        if (formattedVin.isBlank()) {
            warning("getPrivacy", "Missing parameter VIN")
            callback.onFailure(MMXCEANavigationError.MissingParams("VIN"))
            return
        }

        if (!VINHelper.isValidVin(formattedVin)) {
            val error = MMXCEANavigationError.InvalidParams("VIN")
            warning("getPrivacy", error)
            callback.onFailure(error)
            return
        }

        val userLogin = authentManager.userLogin
        if (userLogin == null) {
            val error = MMXCEANavigationError.NeedBasicAuthentication
            warning("getPrivacy", error)
            callback.onFailure(error)
            return
        }

        scope.launch {
            val checkCEAStatusInteractor = interactors.checkCEAStatus(context)
            val ceaStatusResult = checkCEAStatusInteractor.execute(formattedVin)
            debug("getPrivacy::result", "$ceaStatusResult")
            when (ceaStatusResult) {
                is InteractorResult.Success -> {
                    when (ceaStatusResult.response) {
                        CheckCEAStatus.Validated -> {
                            val interactor = GetPrivacyInteractor(cea)
                            val privacyResult = interactor.execute(formattedVin)
                            if (privacyResult is InteractorResult.Success) {
                                callback.onSuccess(privacyResult.response!!)
                            } else if (privacyResult is InteractorResult.Failed) {
                                callback.onFailure(privacyResult.error)
                            }
                        }
                        CheckCEAStatus.NotFound -> {
                            pendingManager.persist(
                                PendingRequest.buildGetPrivacy(
                                    formattedVin,
                                    callback,
                                ),
                            )
                        }
                        else -> Unit
                    }
                }
                is InteractorResult.Failed -> {
                    // Here every status-check failure goes straight to the caller,
                    // ServiceNotStarted included, because this method has no preserve option.
                    callback.onFailure(ceaStatusResult.error)
                }
            }
        }
    }

    /**
     * Reads the locally stored destinations after a login check. The interactor delivers its
     * result through a lambda, so no coroutine is launched here, and the callback runs wherever
     * the interactor invokes that lambda.
     */
    override fun getStoredDestination(callback: MMXCEAGetStoredDestinationCallback) {
        verbose("getStoredDestination", "")

        val userLogin = authentManager.userLogin
        if (userLogin == null) {
            val error = MMXCEANavigationError.NeedBasicAuthentication
            warning("getStoredDestination", error)
            callback.onFailure(error)
            return
        }

        val interactor = interactors.getDestinationLocal()
        interactor.execute {
            debug("getStoredDestination::result", "$it")
            if (it is InteractorResult.Success) {
                callback.onSuccess(it.response!!)
            } else if (it is InteractorResult.Failed) {
                callback.onFailure(it.error)
            }
        }
    }

    override fun setOnStoredDestinationSentCallback(callback: MMXCEAOnStoredDestinationSentCallback) {
        verbose("setOnStoredDestinationSentCallback", "")
        // Replaces any earlier listener. There is no way in this class to remove one except by
        // setting another.
        this.onStoredDestinationSentCallback = callback
    }

    override fun clearData() {
        verbose("clearData", "")

        // The completion lambda is empty, so callers get no signal when clearing finishes, and
        // clearDestinations is the only call this method makes.
        preferencesRepository.clearDestinations {
            // nothing to do
        }
    }

    /**
     * Turns the service on or off. A request that matches the stored flag fails: true when already
     * true gives ServiceAlreadyStarted, and false when already false gives ServiceNotStarted.
     * Otherwise the new flag is saved, and then the brand is checked and, when enabling, the BLE
     * scan permission. An error from those checks comes after the flag is already written. The
     * callback only ever receives failures from this method.
     */
    override fun setAllowService(isAllowService: Boolean, callback: MMXCEAllowServiceCallback?) {
        verbose("setAllowService", "isEnabled: $isAllowService")

        if (preferencesRepository.allowService && isAllowService) {
            val error = MMXCEANavigationError.ServiceAlreadyStarted
            warning("setAllowService", error)
            callback?.onFailure(error)
            return
        }

        if (!preferencesRepository.allowService && !isAllowService) {
            val error = MMXCEANavigationError.ServiceNotStarted
            warning("setAllowService", error)
            callback?.onFailure(error)
            return
        }

        // Both values are read once, before anything changes, and the when block at the end
        // decides from them.
        val isDiscovering = cea.isDiscovering()
        val isConnected = preferencesRepository.isDeviceConnected
        preferencesRepository.allowService = isAllowService
        debug(
            "setAllowService",
            "isConnected: $isConnected, isAllowService: $isAllowService, isDiscovering: $isDiscovering",
        )
        // The brand comes from the AuthentManager singleton, not from the injected authentManager.
        if (AuthentManager.getInstance().brand == null) {
            val error = MMXCEANavigationError.NotConfigured("AuthentManager")
            warning("allowService", error)
            callback?.onFailure(error)
            return
        }
        // Check if permissions are granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && isAllowService) {
            val isBleScanPermissionGranted = context.isBleScanPermissionGranted()
            if (!isBleScanPermissionGranted) {
                val error = MMXCEANavigationError.PermissionBleScanError
                warning("allowService", "error: $error")
                callback?.onFailure(error)
                return
            }
        }
        when {
            // Enabling while already discovering, or disabling while not discovering, matches
            // neither case and leaves CEA unchanged.
            isAllowService && !isDiscovering -> {
                cea.startDiscover()
            }
            isDiscovering && !isAllowService -> {
                cea.disconnectDevice()
            }
        }
    }

    /**
     * Records whether a device is connected and adjusts discovery to match. The flag is saved
     * before the permission check, so it stays stored even when a missing BLE scan permission on
     * API 31+ stops the method. That failure is only logged, since there is no callback. Cases:
     * connected, allowed and not discovering starts discovery; disconnected while discovering
     * disconnects; connected with the service disallowed does nothing.
     */
    override fun setDeviceConnected(isConnected: Boolean) {
        verbose("setDeviceConnected", "isConnected: $isConnected")

        preferencesRepository.isDeviceConnected = isConnected
        val isAllowService = preferencesRepository.allowService
        val isDiscovering = cea.isDiscovering()
        debug(
            "setDeviceConnected",
            "isConnected: $isConnected, isAllowService: $isAllowService, isDiscovering: $isDiscovering",
        )
        // Check if permissions are granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val isBleScanPermissionGranted = context.isBleScanPermissionGranted()
            if (!isBleScanPermissionGranted) {
                val error = MMXCEANavigationError.PermissionBleScanError
                warning("execute::Failed", "error: $error")
                return
            }
        }

        when {
            isConnected && isAllowService && !isDiscovering -> {
                cea.startDiscover()
            }
            !isConnected && isDiscovering -> {
                cea.disconnectDevice()
            }
        }
    }

    /**
     * Tries to deliver the destination stored locally for a VIN, given a privacy result from the
     * caller. A failed lookup fails and clears any pending SEND_DESTINATION request, and a lookup
     * with no stored location does nothing. With a stored location and a successful privacy result
     * that is not private, the location is sent. A failed privacy result leaves the stored
     * location in place.
     */
    internal fun checkStoredDestination(
        vin: String,
        privacyResult: InteractorResult<MMXCEANavigationPrivacy>,
    ) {
        debug("checkStoredDestination", "vin: $vin")
        scope.launch {
            val interactor = interactors.getDestinationLocalByVin()
            val result = interactor.execute(vin)
            debug("checkStoredDestination::getDestinationLocalByVin", "$result")
            when (result) {
                is InteractorResult.Failed -> {
                    // Only the one pending request of this type is fetched. Its callback gets the
                    // error, and then the entry for that type is cleared.
                    val request = pendingManager.get(RequestType.SEND_DESTINATION)
                    if (request != null) {
                        request.callback.onFailure(result.error)
                        pendingManager.clear(request.type)
                    }
                }
                is InteractorResult.Success -> {
                    if (result.response != null) {
                        when (privacyResult) {
                            is InteractorResult.Success -> {
                                // The else branch covers NONE and any other non-private value, so
                                // all of them send the stored location.
                                when (privacyResult.response!!) {
                                    MMXCEANavigationPrivacy.GEOLOCATION_PRIVATE,
                                    MMXCEANavigationPrivacy.FULL_PRIVATE,
                                    -> Unit
                                    else -> {
                                        val sendDestinationInteractor = interactors.sendDestination()
                                        val sendDestinationResult = sendDestinationInteractor.execute(
                                            vin,
                                            result.response,
                                        )
                                        debug(
                                            "checkStoredDestination::sendDestination",
                                            "$sendDestinationResult",
                                        )
                                        if (sendDestinationResult is InteractorResult.Success) {
                                            // On success the local copy for this VIN is removed
                                            // and the listener gets the user, VIN and location.
                                            // userLogin!! relies on a login still being present at
                                            // that moment.
                                            preferencesRepository.removeDestination(vin) {
                                                // nothing to do
                                            }
                                            val storedDestination =
                                                MMXCEANavigationStoredLocation(
                                                    userLogin = authentManager.userLogin!!,
                                                    vin = vin,
                                                    location = result.response,
                                                )
                                            if (onStoredDestinationSentCallback != null) {
                                                onStoredDestinationSentCallback!!.onStoredDestinationSent(
                                                    storedDestination,
                                                )
                                            }
                                        } else if (sendDestinationResult is InteractorResult.Failed) {
                                            // Only a CEAError with status 503 starts the retry
                                            // loop. Any other error fails and clears the pending
                                            // send request at once.
                                            val error =
                                                sendDestinationResult.error

                                            // Retry automatically when the CEA server answers 503.
                                            if (error is MMXCEANavigationError.CEAError && error.status == 503) {
                                                debug(
                                                    "checkS toredDestination::sendDestination",
                                                    "sendDestination failed, start autoRetryProcess",
                                                )
                                                // retryToSendDestination suspends, so this coroutine
                                                // stays busy for up to 3 × 15000 ms = 45 seconds of
                                                // delays, plus the calls themselves.
                                                retryToSendDestination(
                                                    vin,
                                                    result.response,
                                                )
                                            } else {
                                                val request = pendingManager.get(RequestType.SEND_DESTINATION)
                                                if (request != null) {
                                                    request.callback.onFailure(error)
                                                    pendingManager.clear(request.type)
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // Do nothing
                            is InteractorResult.Failed -> {
                                /* nothing to do */
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Retries up to 3 times, waiting 15 seconds before each try, to send the destination to CEA
     * while CEA answers with status 503.
     */
    private suspend fun retryToSendDestination(
        vin: String,
        destination: MMXCEANavigationLocation,
    ) {
        verbose("retryToSendDestination", "vin: $vin destination: $destination")

        // retry counts only the attempts made in this loop. The call in checkStoredDestination
        // that led here is not counted.
        val maxRetry = MAX_RETRY_COUNT
        var retry: Int = 0
        var retryNecessary = true
        // Declared without a value. The do-while body always runs at least once, so the variable
        // is assigned before it is read after the loop.
        var retryCallResult: InteractorResult<*>

        // Trace: 503 then success stops with retry=2 after 30 s of waiting. Three 503s stop at
        // retry=3 and take the failure path. A non-503 failure on the first try stops at retry=1,
        // because retryNecessary becomes false.
        do {
            retry++
            // Wait 15 seconds before retrying to execute the retry action
            delay(RETRY_DURATION)

            val sendDestinationInteractor = interactors.sendDestination()
            retryCallResult = sendDestinationInteractor.execute(vin, destination)

            // Success ends the loop, and a failure keeps it going only when the error is another
            // 503.
            if (retryCallResult is InteractorResult.Success) {
                retryNecessary = false
            } else if (retryCallResult is InteractorResult.Failed) {
                val retryCallError: MMXCEANavigationError =
                    retryCallResult.error
                retryNecessary = retryCallError is MMXCEANavigationError.CEAError &&
                    retryCallError.status == 503

                warning(
                    "retryToSendDestination::error",
                    "retry: $retry, $retryCallError",
                )
            }
        } while (retryNecessary && retry < maxRetry)

        val result = retryCallResult
        // Outcome handling mirrors checkStoredDestination. Success removes the local copy and
        // notifies the listener. Failure answers and clears the pending SEND_DESTINATION request
        // with the last error seen.
        if (result is InteractorResult.Success) {
            preferencesRepository.removeDestination(vin) {
                // nothing to do
            }
            val storedDestination = MMXCEANavigationStoredLocation(
                userLogin = authentManager.userLogin!!,
                vin = vin,
                location = destination,
            )
            if (onStoredDestinationSentCallback != null) {
                onStoredDestinationSentCallback!!.onStoredDestinationSent(
                    storedDestination,
                )
            }
        } else if (result is InteractorResult.Failed) {
            val request = pendingManager.get(RequestType.SEND_DESTINATION)
            if (request != null) {
                request.callback.onFailure(result.error)
                pendingManager.clear(request.type)
            }
        }
    }

    companion object {
        /**
         * Three attempts, each after a 15000 ms delay, limit the total waiting to 45 seconds.
         */
        private const val MAX_RETRY_COUNT = 3
        private const val RETRY_DURATION = 15000L
    }
}
