/*
 * Drives a CEA head-unit connection for the vehicle-connection layer. It builds a device factory,
 * discovers Smart Apps devices, brings each one to an open session and reports it through a
 * CeaCallback, then serves per-device reads, writes and subscriptions. Discovery events arrive in
 * factoryCallback, which attaches deviceCallback to each device; both hand off to
 * checkSessionStatusAndContinue, which runs the chain getCarData → getToken → openSession → getVin
 * and ends in onDeviceAvailable. Call setCallback before discover, because every event goes
 * through the nullable ceaCallback and is dropped while it is unset. Trip maps pushed by or read
 * from the device become VCTrip values through parseTrip, parsePosition and parseAddress.
 */
package com.obreno.cd2.vehicleconnection.protocols.cea

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.cd2.careasyapps.CarEasyApps
import com.obreno.cd2.careasyapps.CeaBrand
import com.obreno.cd2.careasyapps.CeaCapability
import com.obreno.cd2.careasyapps.CeaDeviceFactoryError
import com.obreno.cd2.careasyapps.CeaEnvironment
import com.obreno.cd2.careasyapps.CeaError
import com.obreno.cd2.careasyapps.ICallbackListener
import com.obreno.cd2.careasyapps.ISubscribeCallbackListener
import com.obreno.cd2.careasyapps.devices.Altran.AltranDevice
import com.obreno.cd2.careasyapps.devices.CeaDevice
import com.obreno.cd2.careasyapps.devices.CeaDeviceAppearedSessionStatus
import com.obreno.cd2.careasyapps.devices.CeaDeviceDisappearedCause
import com.obreno.cd2.careasyapps.devices.CeaDeviceError
import com.obreno.cd2.careasyapps.devices.CeaDeviceType
import com.obreno.cd2.careasyapps.devices.Device
import com.obreno.cd2.careasyapps.devices.DeviceFactory
import com.obreno.cd2.careasyapps.devices.ICompletionCallback
import com.obreno.cd2.careasyapps.devices.IDeviceFactoryCallback
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaHarmanDevice
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.careasyapps.devices.SmartApps.ISmartAppsDeviceCallback
import com.obreno.cd2.careasyapps_navigation_component.CarEasyAppsNavigationComponent
import com.obreno.cd2.careasyapps_navigation_component.provider.ContextHelper
import com.obreno.cd2.vehicleconnection.VCLogger
import com.obreno.cd2.vehicleconnection.callbacks.internal.CeaCallback
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.model.VCPosition
import com.obreno.cd2.vehicleconnection.model.VCPrivacy
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.VCTripType
import com.obreno.cd2.vehicleconnection.utils.toCeaNavigationLocation
import com.obreno.mmx.hutokenmanager.callbacks.CEATokenCallback
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager
import com.obreno.mmx.hutokenmanager.manager.models.HUTError
import com.obreno.mmx.internethandler.IInternetConnectivityListener
import com.obreno.mmx.internethandler.InternetAvailabilityChecker

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * context is only used during construction, for the package name, the CarEasyApps instance and
 * ContextHelper.init; it is not kept as a property.
 */
internal class CeaManager(
    context: Context,
    private val tokenManager: HUTokenManager
) : ICeaManager {
    /**
     * Set by each discover call, replacing the previous factory, and set to null when
     * getCeaDeviceFactory returns null. restartDiscover, stopDiscover and the disconnect methods
     * all act on whatever discover stored last.
     */
    private var factory: DeviceFactory? = null
    /**
     * Receives every session-chain result and device event. Each use goes through ?., so anything
     * that happens before setCallback is silently dropped.
     */
    private var ceaCallback: CeaCallback? = null
    /**
     * Guards the single automatic retry in openSession. It is set when a 406 or 407 error triggers
     * a fresh token, and cleared when a session opens or connectivity returns, so a second such
     * error in a row is reported instead of retried.
     */
    private var isRetrying = false
    /**
     * configureResponseCount and configureFailed together track one configureSmartapps round, and
     * both are reset at the start of each call.
     */
    private var configureResponseCount = 0
    private var configureFailed = false
    /**
     * Shared connectivity checker. subscribeInternetConnectivity adds a listener to it after a
     * network failure, and the listeners are removed once the network is back.
     */
    private val internetChecker = InternetAvailabilityChecker.getInstance()!!

    private val carEasyApps: CarEasyApps = CarEasyApps(context.packageName, context)

    /**
     * One component instance serves every device; the send methods call setDevice on it before
     * each request.
     */
    private val navigationComponent = CarEasyAppsNavigationComponent()

    init {
        // The component's geocoding and destination history read their context from here
        ContextHelper.init(context)
    }

    /**
     * Parses the Time strings of trip positions. The trailing Z is quoted as a literal, so the
     * zone is not read from the text, and UTC is set on the formatter instead. Locale.ROOT keeps
     * parsing independent of the device locale.
     */
    private val ceaDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT)
        .apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    /**
     * Receives the results of the factory built in discover. Smart Apps devices get deviceCallback
     * attached before their session check, so later appear, disappear and error events for them
     * are handled too. Altran devices go straight to the CeaCallback without any session setup.
     */
    private val factoryCallback = object : IDeviceFactoryCallback {
        override fun onSmartAppsDeviceFound(
            device: CeaSmartAppsDevice,
            sessionStatus: CeaDeviceAppearedSessionStatus?
        ) {
            VCLogger.d("factoryCallback.onSmartAppsDeviceFound: ")
            VCLogger.d("device: $device")
            VCLogger.d("session status: $sessionStatus")

            device.setDeviceCallback(deviceCallback)
            checkSessionStatusAndContinue(device, sessionStatus)
        }

        override fun onAltranDeviceFound(
            device: AltranDevice?,
            sessionStatus: CeaDeviceAppearedSessionStatus?
        ) {
            VCLogger.d("factoryCallback.onAltranDeviceFound: ")
            VCLogger.d("device: $device")
            VCLogger.d("session status: $sessionStatus")

            ceaCallback?.onAltranDevice(device!!)
        }

        override fun onError(error: CeaDeviceFactoryError) {
            VCLogger.d("factoryCallback.onError: ")
            VCLogger.d("error: $error")

            // Code 490 is the only factory error surfaced as a PermissionError; every other code,
            // together with its message, becomes a generic CeaError.
            if (error.code == 490) {
                ceaCallback?.onError(VCError.PermissionError(error.code, error.message))
            } else {
                ceaCallback?.onError(VCError.CeaError(error.code, error.message))
            }
        }
    }

    /**
     * Per-device listener attached in onSmartAppsDeviceFound. A device that appears again runs the
     * same session check as a newly found one, so it goes through the token and VIN chain again.
     */
    private val deviceCallback = object : ISmartAppsDeviceCallback<CeaSmartAppsDevice> {
        override fun onSmartAppsDeviceAppeared(
            device: CeaSmartAppsDevice,
            sessionStatus: CeaDeviceAppearedSessionStatus?
        ) {
            VCLogger.d("deviceCallback.onSmartAppsDeviceAppeared: ")
            VCLogger.d("device: $device")
            VCLogger.d("session status: $sessionStatus")

            checkSessionStatusAndContinue(device, sessionStatus)
        }

        override fun onSmartAppsDeviceDisappeared(
            device: CeaSmartAppsDevice?,
            cause: CeaDeviceDisappearedCause?
        ) {
            VCLogger.d("deviceCallback.onSmartAppsDeviceDisappeared: ")
            VCLogger.d("device: $device")
            VCLogger.d("cause: $cause")

            // Only reports the loss; neither factory nor session state in this class is changed
            // here.
            ceaCallback?.onDeviceLost(device!!)
        }

        override fun error(device: CeaSmartAppsDevice?, error: CeaDeviceError) {
            VCLogger.d("deviceCallback.error: ")
            VCLogger.d("device: $device")
            VCLogger.d("error: $error")

            ceaCallback?.onError(VCError.CeaError(error.errorCode, error.errorDescription))
        }
    }

    /**
     * Replaces any earlier callback, so only the latest one receives events.
     */
    override fun setCallback(callback: CeaCallback) {
        VCLogger.d("setCallback:")

        ceaCallback = callback
    }

    /**
     * Builds a new Smart Apps factory for the given brand and environment, wires factoryCallback
     * into it, then starts scanning. success carries no device; found devices arrive later through
     * factoryCallback.
     */
    override fun discover(
        brand: CeaBrand,
        environment: CeaEnvironment,
        success: () -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("discover: ")
        VCLogger.d("brand: $brand")
        VCLogger.d("environment: $environment")

        factory = carEasyApps.getCeaDeviceFactory(
            environment,
            CeaCapability.SMART_APPS,
            brand,
            factoryCallback
        )

        if (factory != null) {
            factory?.discover(object : ICompletionCallback {
                override fun result() {
                    VCLogger.d("discover.success: ")

                    success()
                }

                override fun error(error: CeaDeviceFactoryError?) {
                    VCLogger.d("discover.error: ")
                    VCLogger.d("error: $error")

                    // A null error is reported as code -1 with an empty message; every factory
                    // completion callback in this class uses the same mapping.
                    failure(VCError.CeaError(error?.code ?: -1, error?.message ?: ""))
                }

            })
        } else {
            // factory was just assigned null here, so restartDiscover will also fail with
            // FactoryError until a later discover succeeds.
            failure(VCError.FactoryError)
        }
    }

    /**
     * Scans again with the factory stored by the last discover, keeping its brand, environment and
     * factoryCallback. Without a stored factory it fails with FactoryError rather than building
     * one.
     */
    override fun restartDiscover(
        success: () -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("restartDiscover: ")

        if (factory != null) {
            factory?.discover(object : ICompletionCallback {
                override fun result() {
                    VCLogger.d("restartDiscover.success: ")

                    success()
                }

                override fun error(error: CeaDeviceFactoryError?) {
                    VCLogger.d("restartDiscover.error: ")
                    VCLogger.d("error: $error")

                    failure(VCError.CeaError(error?.code ?: -1, error?.message ?: ""))
                }

            })
        } else {
            failure(VCError.FactoryError)
        }
    }

    override fun stopDiscover(
        success: () -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("stopDiscover: ")

        // When factory is null the call is skipped and success is reported directly. disconnectCea
        // and disconnectAltran treat a missing factory the same way.
        factory?.stopDiscover(object : ICompletionCallback {
            override fun result() {
                VCLogger.d("stopDiscover.success: ")

                success()
            }

            override fun error(error: CeaDeviceFactoryError?) {
                VCLogger.d("stopDiscover.error: ")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error?.code ?: -1, error?.message ?: ""))
            }

        }) ?: run { success() }
    }

    override fun disconnectCea(
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("disconnectCea: ")
        VCLogger.d("device: $device")

        // The Smart Apps device goes through the CeaDevice overload, which takes an extra Boolean
        // passed as false; disconnectAltran uses the Device overload without it.
        factory?.discardDevice(device as CeaDevice, false, object : ICompletionCallback {
            override fun result() {
                VCLogger.d("disconnectCea.success: ")

                success()
            }

            override fun error(error: CeaDeviceFactoryError?) {
                VCLogger.d("disconnectCea.error: ")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error?.code ?: -1, error?.message ?: ""))
            }

        }) ?: run { success() }
    }

    override fun disconnectAltran(
        device: AltranDevice,
        success: () -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("disconnectAltran: ")
        VCLogger.d("device: $device")

        factory?.discardDevice(device as Device, object : ICompletionCallback {
            override fun result() {
                VCLogger.d("disconnectAltran.success: ")

                success()
            }

            override fun error(error: CeaDeviceFactoryError?) {
                VCLogger.d("disconnectAltran.error: ")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error?.code ?: -1, error?.message ?: ""))
            }

        }) ?: run { success() }
    }

    /**
     * Chooses where the session chain starts. A device without a session needs a token first, so
     * it begins at getCarData. One that already has a session goes straight to getVin. A null or
     * any other status does nothing, so that device is never reported as available.
     */
    private fun checkSessionStatusAndContinue(
        device: CeaSmartAppsDevice,
        ceaDeviceAppearedSessionStatus: CeaDeviceAppearedSessionStatus?
    ) {
        when (ceaDeviceAppearedSessionStatus) {
            CeaDeviceAppearedSessionStatus.WITH_NO_SESSION -> getCarData(device as CeaDevice)
            CeaDeviceAppearedSessionStatus.WITH_SESSION -> getVin(device as CeaDevice)
            else -> {
                // Other session statuses are ignored
            }
        }
    }

    /**
     * First step of the session chain. It reads the UIN signal and passes its raw string value to
     * getToken as carData. A missing value or a read error ends the chain with onError.
     * openSession's retry path calls it again after the token is removed.
     */
    private fun getCarData(device: CeaDevice) {
        VCLogger.d("getCarData: ")

        device.get("CEA.VehicleData.Configuration.UIN", object : ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("getCarData.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                when (val res = validateValueResponse(data, "CEA.VehicleData.Configuration.UIN")) {
                    is VCError -> {
                        ceaCallback?.onError(res)
                    }
                    else -> {
                        // Any non-error result is cast to String and passed on unparsed; the
                        // public getCarData overload reads the same signal but decodes it as JSON.
                        getToken(device, res as String)
                    }
                }
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("getCarData.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                ceaCallback?.onError(VCError.CeaError(error.code, error.message))
            }

        })
    }

    /**
     * Registers a listener after a token request failed with NetworkFailed. On the first connected
     * event it clears isRetrying, retries getToken with the same device and carData, then calls
     * removeAllInternetConnectivityChangeListeners so later changes do not retry again.
     * Disconnected events are ignored, so the listener keeps waiting.
     */
    private fun subscribeInternetConnectivity(device: CeaDevice, carData: String) {
        VCLogger.d("subscribeInternetConnectivity: ")

        internetChecker.addInternetConnectivityListener(object : IInternetConnectivityListener {
            override fun onInternetConnectivityChanged(isConnected: Boolean) {
                VCLogger.d("onInternetConnectivityChanged: ")
                VCLogger.d("isConnected: $isConnected")

                if (isConnected) {
                    isRetrying = false
                    getToken(device, carData)

                    internetChecker.removeAllInternetConnectivityChangeListeners()
                }
            }

        })
    }

    /**
     * Requests a CEA token for this device's uin and carData; the third argument is 2 for
     * CeaHarmanDevice and 1 for every other device. Success moves on to openSession. A
     * NetworkFailed error waits for connectivity, and any other error ends the chain as a
     * TokenError.
     */
    private fun getToken(device: CeaDevice, carData: String) {
        VCLogger.d("getToken: ")
        VCLogger.d("carData: $carData")

        tokenManager.getCEAToken(
            device.uin,
            carData,
            if (device is CeaHarmanDevice) 2 else 1,
            object : CEATokenCallback {
                override fun onSuccess(token: String) {
                    VCLogger.d("getToken.onSuccess: ")

                    openSession(device, token, carData)
                }

                override fun onFailure(error: HUTError) {
                    VCLogger.d("getToken.onFailure: ")
                    VCLogger.d("error: $error")

                    if (error is HUTError.NetworkFailed) {
                        subscribeInternetConnectivity(device, carData)
                    } else {
                        ceaCallback?.onError(VCError.TokenError(error.code, error.message))
                    }
                }
            })
    }

    private fun openSession(device: CeaDevice, token: String, carData: String) {
        VCLogger.d("openSession: ")

        device.openSession(token, object : ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("openSession.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                // Clearing the flag here lets a later 406 or 407, for this or another device, get
                // its own retry.
                isRetrying = false
                getVin(device)
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("openSession.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                when {
                    // Only codes 406 and 407 qualify, and only while no retry is in progress. The
                    // token manager's CEA token is removed, and the chain restarts at getCarData,
                    // which reads the UIN and requests a token again. Example: 406 triggers the
                    // retry; a second 406 or 407 then finds isRetrying true and is reported as a
                    // CeaError.
                    !isRetrying && error.code in listOf(406, 407) -> {
                        isRetrying = true
                        tokenManager.removeCEAToken()
                        getCarData(device)
                    }
                    else -> {
                        ceaCallback?.onError(VCError.CeaError(error.code, error.message))
                    }
                }
            }

        })
    }

    /**
     * Last step of the session chain, and the direct entry for devices that appeared with a
     * session. It reads the VIN, classifies the head unit from deviceIdentification, and reports
     * device, VIN, family and protocol version through onDeviceAvailable.
     */
    private fun getVin(device: CeaDevice) {
        VCLogger.d("getVin: ")

        device.get("CEA.Configuration.VIN", object : ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("getVin.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                when (val res = validateValueResponse(data, "CEA.Configuration.VIN")) {
                    is VCError -> {
                        ceaCallback?.onError(res)
                    }
                    else -> {
                        val vinRes = res as String

                        val ceaProtocolVersion =
                            device.ceaConnection.deviceIdentification.protocolVersion

                        // Groups the identification into the family names NAC, RCC, RCE, AIO_NAC,
                        // AIO_RCC and HARMAN; any identification not listed becomes "UNKNOWN".
                        // Example: NAC_DEVICE_WAVE_4_2 gives "NAC", and AIO_2021 gives "AIO_RCC".
                        val type = when (device.ceaConnection.deviceIdentification) {
                            CeaDeviceType.NAC_DEVICE,
                            CeaDeviceType.NAC_DEVICE_WAVE_31,
                            CeaDeviceType.NAC_DEVICE_WAVE_4,
                            CeaDeviceType.NAC_DEVICE_WAVE_4_2,
                            CeaDeviceType.NAC_DEVICE_WAVE_4_2_2,
                            CeaDeviceType.NAC_DEVICE_WAVE_4_2_3,
                            CeaDeviceType.NAC_DEVICE_B0 -> "NAC"
                            CeaDeviceType.RCC_DEVICE,
                            CeaDeviceType.RCC_DEVICE_WAVE_31,
                            CeaDeviceType.RCC_DEVICE_1_1_2 -> "RCC"
                            CeaDeviceType.RCE_DEVICE,
                            CeaDeviceType.RCE_DEVICE_2 -> "RCE"
                            CeaDeviceType.AIO_NAC -> "AIO_NAC"
                            CeaDeviceType.AIO_RCC,
                            CeaDeviceType.AIO_2021 -> "AIO_RCC"
                            CeaDeviceType.HARMAN_DEVICE_N2_1,
                            CeaDeviceType.HARMAN_DEVICE_N3_0,
                            CeaDeviceType.HARMAN_DEVICE -> "HARMAN"
                            else -> {
                                "UNKNOWN"
                            }
                        }

                        ceaCallback?.onDeviceAvailable(
                            device,
                            vinRes,
                            type,
                            ceaProtocolVersion
                        )
                    }
                }
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("getVin.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                // A read error is reported as NoVinError for CEA and the CEA error code is
                // dropped. An empty value is reported separately, as validateValueResponse's
                // NoValueReceivedError.
                ceaCallback?.onError(VCError.NoVinError(VCProtocol.CEA))
            }

        })
    }

    /**
     * Writes up to three Smart Apps settings, each with value 1, and reports once for the whole
     * round. A setting passed as false is never written and counts as answered straight away.
     * success fires only when the count reaches 3 with no error recorded. The first error fires
     * failure, and later errors only add to the count.
     */
    override fun configureSmartapps(
        device: CeaSmartAppsDevice,
        activate: Boolean,
        positionRecording: Boolean,
        clearTrips: Boolean,
        success: () -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("configureSmartapps: ")
        VCLogger.d("activate: $activate")
        VCLogger.d("positionRecording: $positionRecording")
        VCLogger.d("clearTrips: $clearTrips")

        configureResponseCount = 0
        configureFailed = false

        if (activate) {
            device.set("CEA.SmartApps.activate", 1, object : ICallbackListener {
                override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                    VCLogger.d("configureSmartapps.activate.result: ")
                    VCLogger.d("device: $device")
                    VCLogger.d("data: $data")

                    // Success is checked on each successful response, against the count shared by
                    // all three settings.
                    configureResponseCount++

                    if (!configureFailed && configureResponseCount == 3) {
                        success()
                    }
                }

                override fun error(device: CeaDevice, error: CeaError) {
                    VCLogger.d("configureSmartapps.activate.error: ")
                    VCLogger.d("device: $device")
                    VCLogger.d("error: $error")

                    // An error still adds to the count, but configureFailed makes failure fire
                    // only once per round and blocks any later success.
                    configureResponseCount++
                    if (!configureFailed) {
                        configureFailed = true
                        failure(VCError.CeaError(error.code, error.message))
                    }
                }

            })
        } else {
            // A skipped setting counts as an immediate answer, so the target stays 3 whichever
            // flags are set.
            configureResponseCount++
        }

        if (positionRecording) {
            device.set("CEA.SmartApps.PositionRecording", 1, object : ICallbackListener {
                override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                    VCLogger.d("configureSmartapps.positionRecording.result: ")
                    VCLogger.d("device: $device")
                    VCLogger.d("data: $data")

                    configureResponseCount++

                    if (!configureFailed && configureResponseCount == 3) {
                        success()
                    }
                }

                override fun error(device: CeaDevice, error: CeaError) {
                    VCLogger.d("configureSmartapps.positionRecording.error: ")
                    VCLogger.d("device: $device")
                    VCLogger.d("error: $error")

                    configureResponseCount++
                    if (!configureFailed) {
                        configureFailed = true
                        failure(VCError.CeaError(error.code, error.message))
                    }
                }

            })
        } else {
            configureResponseCount++
        }

        if (clearTrips) {
            device.set("CEA.SmartApps.ClearTrip", 1, object : ICallbackListener {
                override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                    VCLogger.d("configureSmartapps.clearTrips.result: ")
                    VCLogger.d("device: $device")
                    VCLogger.d("data: $data")

                    configureResponseCount++

                    if (!configureFailed && configureResponseCount == 3) {
                        success()
                    }
                }

                override fun error(device: CeaDevice, error: CeaError) {
                    VCLogger.d("configureSmartapps.clearTrips.error: ")
                    VCLogger.d("device: $device")
                    VCLogger.d("error: $error")

                    configureResponseCount++
                    if (!configureFailed) {
                        configureFailed = true
                        failure(VCError.CeaError(error.code, error.message))
                    }
                }

            })
        } else {
            configureResponseCount++
        }
    }

    override fun sendDestinationFromIntent(
        device: CeaSmartAppsDevice,
        intent: Intent,
        preserve: Boolean,
        success: (VCNavigationLocation, VCNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("sendDestinationFromIntent: ")
        VCLogger.d("intent: $intent")
        VCLogger.d("preserve: $preserve")

        // The shared component is pointed at this device before every send, because the last send
        // or caller may have set a different one.
        navigationComponent.setDevice(device, false)
        navigationComponent.sendDestinationFromIntent(intent, preserve, CeaSendDestinationFromIntentCallback(success, failure))
    }

    /**
     * Same flow as sendDestinationFromIntent, with free text as the destination source.
     */
    override fun sendDestinationFromText(
        device: CeaSmartAppsDevice,
        text: String,
        preserve: Boolean,
        success: (VCNavigationLocation, VCNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("sendDestinationFromIntent: ")
        VCLogger.d("text: $text")
        VCLogger.d("preserve: $preserve")

        navigationComponent.setDevice(device, false)
        navigationComponent.sendDestinationFromText(text, preserve, CeaSendDestinationFromTextCallback(success, failure))
    }

    override fun sendDestination(
        device: CeaSmartAppsDevice,
        location: VCNavigationLocation,
        success: (VCNavigationStatus) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("sendDestination: ")
        VCLogger.d("location: $location")

        navigationComponent.setDevice(device, false)
        // The location is converted with toCeaNavigationLocation before sending, and the callback
        // reports only the resulting navigation status.
        navigationComponent.sendDestination(location.toCeaNavigationLocation(), SendDestinationCallback(success, failure) )
    }

    /**
     * Resolves a location without touching the component's device, which stays as the last send
     * set it.
     */
    override fun getCoordinatesFromIntent(
        intent: Intent,
        success: (VCNavigationLocation) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("getCoordinatesFromIntent: ")
        VCLogger.d("intent: $intent")

        navigationComponent.getCoordinatesFromIntent(intent, CoordinatesFromIntentCallback(success, failure))
    }

    override fun getCoordinatesFromText(
        text: String,
        success: (VCNavigationLocation) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("getCoordinatesFromIntent: ")
        VCLogger.d("text: $text")

        navigationComponent.getCoordinatesFromText(text, CoordinatesFromTextCallback(success, failure))
    }

    /**
     * The listener may pass null, so callers must handle the case where there is no suggestion.
     */
    override fun getSuggestedDestination(result: (VCNavigationLocation?) -> Unit) {
        VCLogger.d("getSuggestedDestination: ")

        navigationComponent.getSuggestedDestination(SuggestedDestinationListener(result)
        )
    }

    /**
     * Reads the privacy signal and maps its integer value: 0 gives FULL_PRIVATE, 1 gives
     * GEOLOCATION_PRIVATE, 2 gives NONE. Any other integer, for example 3, is reported as
     * NoValueReceivedError for the signal rather than as a CeaError.
     */
    override fun getPrivacy(
        device: CeaSmartAppsDevice,
        success: (VCPrivacy) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("getPrivacy: ")

        device.get("CEA.Configuration.Privacy", object : ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("getPrivacy.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                when (val res = validateValueResponse(data, "CEA.Configuration.Privacy")) {
                    is VCError -> {
                        failure(res)
                    }
                    else -> {
                        val result = when (res as Int) {
                            0 -> VCPrivacy.FULL_PRIVATE
                            1 -> VCPrivacy.GEOLOCATION_PRIVATE
                            2 -> VCPrivacy.NONE
                            else -> {
                                null
                            }
                        }

                        if (result != null) {
                            success(result)
                        } else {
                            failure(VCError.NoValueReceivedError("CEA.Configuration.Privacy"))
                        }
                    }
                }
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("getPrivacy.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error.code, error.message))
            }

        })
    }

    /**
     * Public overload that reads the same UIN signal as the private session step, but decodes the
     * value as a JSON object into a String-to-String map with Gson; for example, {"a":"b"} gives a
     * map with key a and value b.
     */
    override fun getCarData(
        device: CeaSmartAppsDevice,
        success: (Map<String, String>) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("getCarData: ")

        device.get("CEA.VehicleData.Configuration.UIN", object : ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("getCarData.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                when (val res = validateValueResponse(data, "CEA.VehicleData.Configuration.UIN")) {
                    is VCError -> {
                        failure(res)
                    }
                    else -> {
                        val res = res as String

                        success(Gson().fromJson(res, object : TypeToken<Map<String, String>>() {}.type))
                    }
                }
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("getCarData.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error.code, error.message))
            }

        })
    }

    /**
     * Subscribes to current-trip updates. success confirms the subscription, and result can then
     * fire once per pushed update, parsed as CURRENT. A push whose CurrentTrip value is missing or
     * not a map calls neither result nor failure.
     */
    override fun subscribeTrips(
        device: CeaSmartAppsDevice,
        success: () -> Unit,
        result: (VCTrip) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("subscribeTrips: ")

        device.subscribe("CEA.SmartApps.CurrentTrip", object: ISubscribeCallbackListener {
            override fun success(device: CeaDevice) {
                VCLogger.d("subscribeTrips.success: ")
                VCLogger.d("device: $device")

                success()
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("subscribeTrips.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error.code, error.message))
            }

            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("subscribeTrips.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                val res = data["CEA.SmartApps.CurrentTrip"] as? Map<String, Any?>

                res?.let {
                    result(parseTrip(it, VCTripType.CURRENT))
                }
            }

        })
    }

    /**
     * One-shot read of the stored trip, parsed as STORED. If the value is missing or not a map,
     * neither result nor failure is called.
     */
    override fun getStoredTrip(
        device: CeaSmartAppsDevice,
        result: (VCTrip) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("getStoredTrip: ")

        device.get("CEA.SmartApps.StoredTrip", object: ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("getStoredTrip.result: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                val res = data["CEA.SmartApps.StoredTrip"] as? Map<String, Any?>

                res?.let {
                    result(parseTrip(it, VCTripType.STORED))
                }
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("getStoredTrip.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error.code, error.message))
            }

        })
    }

    /**
     * Writes the trip number to the AckTrip signal. The Boolean passed to success is true only
     * when the response's ApplicativeErrorCode, turned into text, equals "10". A missing code
     * becomes "null" and gives false.
     */
    override fun ackTrip(
        device: CeaSmartAppsDevice,
        tripNumber: Int,
        success: (Boolean) -> Unit,
        failure: (VCError) -> Unit
    ) {
        VCLogger.d("ackTrip: ")
        VCLogger.d("tripNumber: $tripNumber")

        device.set("CEA.SmartApps.AckTrip", tripNumber, object: ICallbackListener {
            override fun result(device: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("ackTrip.success: ")
                VCLogger.d("device: $device")
                VCLogger.d("data: $data")

                success(data["ApplicativeErrorCode"].toString() == "10")
            }

            override fun error(device: CeaDevice, error: CeaError) {
                VCLogger.d("ackTrip.error: ")
                VCLogger.d("device: $device")
                VCLogger.d("error: $error")

                failure(VCError.CeaError(error.code, error.message))
            }

        })
    }

    /**
     * Moves forward from lastTripNumber, re-reading TripCount until the count is no larger than
     * the current number, and calls onUpdate at each step. It then acknowledges trips starting one
     * below that number. Example: lastTripNumber 5 with TripCount 7 gives onUpdate and a recheck
     * with 6, then onUpdate and a recheck with 7; since 7 <= 7, acking starts at 6. A TripCount
     * that is not an Int, or a read error, calls onFailure.
     */
    override fun fixTripsStuck(
        device: CeaSmartAppsDevice,
        lastTripNumber: Int,
        onUpdate: () -> Unit,
        onFinish: () -> Unit,
        onFailure: () -> Unit
    ) {
        VCLogger.d("fixTripsStuck: ")
        VCLogger.d("tripNumber: $lastTripNumber")

        device.get("CEA.SmartApps.TripCount", object : ICallbackListener {
            // The listener's parameter is named ceaDevice so that device below still means the
            // outer CeaSmartAppsDevice parameter, which the recursive and ack calls need.
            override fun result(ceaDevice: CeaDevice, data: MutableMap<String, Any>) {
                VCLogger.d("fixTripsStuck.success: ")
                VCLogger.d("device: $ceaDevice")
                VCLogger.d("data: $data")

                (data["CEA.SmartApps.TripCount"] as? Int)?.let {
                    if (it <= lastTripNumber) {
                        fixTripsStuckAck(device, lastTripNumber - 1, onFinish)
                    } else {
                        onUpdate()
                        // Each step issues a new TripCount read rather than reusing this value.
                        fixTripsStuck(device, lastTripNumber + 1, onUpdate, onFinish, onFailure)
                    }
                } ?: onFailure()
            }

            override fun error(ceaDevice: CeaDevice, error: CeaError) {
                VCLogger.d("fixTripsStuck.error: ")
                VCLogger.d("device: $ceaDevice")
                VCLogger.d("error: $error")

                onFailure()
            }

        })
    }

    /**
     * Acknowledges trip numbers one after another. A true flag from ackTrip moves on to the next
     * number, and the first false flag or ack error ends the chain with onFinish.
     */
    internal fun fixTripsStuckAck(device: CeaSmartAppsDevice, tripNumber: Int, onFinish: () -> Unit) {
        VCLogger.d("fixTripsStuckAck: ")
        VCLogger.d("tripNumber: $tripNumber")

        ackTrip(
            device,
            tripNumber,
            {
                VCLogger.d("fixTripsStuckAck.success: ")
                VCLogger.d("appErrorCode: $it")

                // Example starting at 6: the acks of 6 and 7 return true and the ack of 8 returns
                // false, so onFinish runs after three sequential acks.
                if (!it) {
                    onFinish()
                } else {
                    fixTripsStuckAck(device, tripNumber + 1, onFinish)
                }
            },
            {
                VCLogger.d("fixTripsStuckAck.failure: ")
                VCLogger.d("error: $it")

                onFinish()
            })
    }

    /**
     * Returns the signal's value, or a NoValueReceivedError carrying the ApplicativeErrorCode when
     * the key is absent or its value prints as "null"; a literal "null" string therefore counts as
     * missing. Callers tell the two cases apart with an is VCError check. An ApplicativeErrorCode
     * that is not a String is passed on as null.
     */
    private fun validateValueResponse(data: MutableMap<String, Any>, signal: String): Any {
        return data[signal]?.let { value ->
            if (value.toString() != "null") {
                value
            } else null
        } ?: VCError.NoValueReceivedError(signal, data["ApplicativeErrorCode"] as? String)
    }

    /**
     * Builds a VCTrip from a flat map of dotted keys. Each field is read with a safe cast, so a
     * missing key or a value of another type gives null instead of throwing. Int values are
     * widened to Long where VCTrip takes Long. Example: a TripFuelConsumption of 42 gives 42L,
     * while the String "42" gives null.
     */
    private fun parseTrip(ceaTrip: Map<String, Any?>, type: VCTripType): VCTrip {
        val tripNumber = ceaTrip["CEA.SmartApps.TripNumber"] as? Int
        val tripPrivacy = ceaTrip["CEA.SmartApps.Privacy"] as? Int
        val fuelConsumption = ceaTrip["CEA.SmartApps.TripFuelConsumption"] as? Int
        val fuelAutonomy = ceaTrip["CEA.VehicleData.Engine.FuelAutonomy"] as? Int
        val mixedAutonomy = ceaTrip["CEA.VehicleData.Engine.OtherEnergyConsumption"] as? Int
        val mixedLeftAutonomy = ceaTrip["CEA.VehicleData.Engine.OtherEnergyDistance"] as? Int
        val mixedAverageConsumption = ceaTrip["CEA.VehicleData.Engine.OtherEnergyAutonomy"] as? Int
        val mixedSocStatus = ceaTrip["CEA.VehicleData.Engine.OtherEnergyLevel"] as? Int
        val mixedEnergyTypeCommand = ceaTrip["CEA.VehicleData.Engine.OtherEnergyType"] as? Int
        val daysBeforeNextMaintenance =
            ceaTrip["CEA.VehicleData.Maintenance.DaysForNextMaintenance"] as? Int
        val levelOfOil = ceaTrip["CEA.VehicleData.Maintenance.FuelLevel"] as? Int
        val kilometerBeforeNextMaintenance =
            ceaTrip["CEA.VehicleData.Maintenance.KMBeforeNextMaintenance"] as? Int
        val maintenanceThresholdExceeded =
            ceaTrip["CEA.VehicleData.Maintenance.MaintenanceExceed"] as? Boolean
        val miscAlerts = ceaTrip["CEA.VehicleData.Maintenance.MiscAlerts"] as? String

        // Start and end positions use the prefixes TripStart or TripEnd, then GPS, then Current;
        // the latitude key, for example, is "CEA.SmartApps.TripStart.GPS.Current.latitude".
        val tripStartPosition =
            parsePosition(ceaTrip, "CEA.SmartApps.TripStart", "GPS", "Current")

        val tripEndPosition =
            parsePosition(ceaTrip, "CEA.SmartApps.TripEnd", "GPS", "Current")

        // The end address uses its own fixed key set, with no quality, mileage or time.
        val tripEndAddressPosition = parseAddress(ceaTrip)

        // These keys are read as they stand. batteryTripMileage only matches a Float value, so an
        // Int stored there gives null.
        val batteryAutonomy = ceaTrip["engine.batteryAutonomy"] as? Int
        val batteryTripMileage = ceaTrip["engine.batteryTripMileage"] as? Float

        val maintenanceKMExceed =
            ceaTrip["smartApps.maintenanceKMExceed"] as? Boolean

        val vin = ceaTrip["technical.userID"] as? String

        return VCTrip(
            number = tripNumber,
            privacy = tripPrivacy,
            fuelConsumption = fuelConsumption?.toLong(),
            fuelAutonomy = fuelAutonomy?.toLong(),
            otherEnergyConsumption = mixedAutonomy?.toLong(),
            otherEnergyDistance = mixedLeftAutonomy?.toLong(),
            otherEnergyAutonomy = mixedAverageConsumption?.toLong(),
            otherEnergyLevel = mixedSocStatus,
            otherEnergyType = mixedEnergyTypeCommand,
            batteryAutonomy = batteryAutonomy?.toLong(),
            batteryTripMileage = batteryTripMileage,
            maintenanceKMExceed = maintenanceKMExceed,
            userID = vin,
            daysForNextMaintenance = daysBeforeNextMaintenance?.toLong(),
            fuelLevel = levelOfOil,
            kmBeforeNextMaintenance = kilometerBeforeNextMaintenance?.toLong(),
            maintenanceExceed = maintenanceThresholdExceeded,
            address = tripEndAddressPosition,
            start = tripStartPosition,
            end = tripEndPosition,
            miscAlerts = miscAlerts,
            type = type
        )
    }

    /**
     * Reads one position from keys built from up to three prefixes. Coordinates and address parts
     * sit under all three prefixes, quality under the first two, and mileage and time under the
     * first alone. With TripStart, GPS and Current this gives keys such as
     * "CEA.SmartApps.TripStart.GPS.Current.city", "CEA.SmartApps.TripStart.GPS.Quality" and
     * "CEA.SmartApps.TripStart.Mileage".
     */
    private fun parsePosition(
        ceaTrip: Map<String, Any?>,
        prefix1: String = "",
        prefix2: String = "",
        prefix3: String = ""
    ): VCPosition {
        val altitude = ceaTrip["$prefix1.$prefix2.$prefix3.altitude"] as? Int
        val latitude = ceaTrip["$prefix1.$prefix2.$prefix3.latitude"] as? Int
        val longitude = ceaTrip["$prefix1.$prefix2.$prefix3.longitude"] as? Int

        val address = ceaTrip["$prefix1.$prefix2.$prefix3.city"] as? String
        val country = ceaTrip["$prefix1.$prefix2.$prefix3.country"] as? String
        val intersection = ceaTrip["$prefix1.$prefix2.$prefix3.intersection"] as? String
        val number = ceaTrip["$prefix1.$prefix2.$prefix3.number"] as? String
        val postalCode = ceaTrip["$prefix1.$prefix2.$prefix3.postal_code"] as? String
        val street = ceaTrip["$prefix1.$prefix2.$prefix3.street"] as? String

        val quality = ceaTrip["$prefix1.$prefix2.Quality"] as? Int

        // Mileage is divided by 10 into a Float, so a stored 12345 becomes 1234.5f.
        val gpsMileage = (ceaTrip["$prefix1.Mileage"] as? Int)?.let { it / 10.0f }
        // A Time string that fails to parse becomes null instead of aborting the trip parse.
        val gpsDate = (ceaTrip["$prefix1.Time"] as? String)?.let {
            try {
                ceaDateFormat.parse(it)
            } catch (e: Exception) {
                null
            }
        }

        return VCPosition(
            altitude = altitude,
            city = address,
            country = country,
            intersection = intersection,
            latitude = latitude,
            longitude = longitude,
            number = number,
            postalCode = postalCode,
            street = street,
            quality = quality,
            mileage = gpsMileage,
            time = gpsDate
        )
    }

    /**
     * Reads the trip-end address from the CEA.SmartApps.TripEnd.Address keys. Quality, mileage and
     * time are not passed, so they keep VCPosition's defaults.
     */
    private fun parseAddress(ceaTrip: Map<String, Any?>): VCPosition {
        val altitude = ceaTrip["CEA.SmartApps.TripEnd.Address.altitude"] as? Int
        val latitude = ceaTrip["CEA.SmartApps.TripEnd.Address.latitude"] as? Int
        val longitude = ceaTrip["CEA.SmartApps.TripEnd.Address.longitude"] as? Int

        val address = ceaTrip["CEA.SmartApps.TripEnd.Address.city"] as? String
        val country = ceaTrip["CEA.SmartApps.TripEnd.Address.country"] as? String
        val intersection = ceaTrip["CEA.SmartApps.TripEnd.Address.intersection"] as? String
        val number = ceaTrip["CEA.SmartApps.TripEnd.Address.number"] as? String
        val postalCode = ceaTrip["CEA.SmartApps.TripEnd.Address.postal_code"] as? String
        val street = ceaTrip["CEA.SmartApps.TripEnd.Address.street"] as? String

        return VCPosition(
            altitude = altitude,
            city = address,
            country = country,
            intersection = intersection,
            latitude = latitude,
            longitude = longitude,
            number = number,
            postalCode = postalCode,
            street = street
        )
    }

    companion object {
        private const val CEANavigationCeaErrorCode = 30600
    }

}
