/*
 * Each public call checks its arguments and reports problems through the caller's callback before
 * doing any work. checkCarKey validates the VIN and then hands the request to a fresh check
 * interactor. getCarKeyStatus checks permissions and Bluetooth, then in a coroutine discovers the
 * vehicle and reads its car data over the CEA manager within a time limit, and passes the JSON to
 * the car key interactor on the main thread. configure replaces the CEA manager, so reads made
 * after it use the new environment and brand.
 */
package com.obreno.mmx.carKey

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Build
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.cea.CeaManagerImpl
import com.obreno.mmx.carKey.cea.ICeaManager
import com.obreno.mmx.carKey.enums.CarKeyEnvironment
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.mmx.carKey.interactors.InteractorsFactory
import com.obreno.mmx.carKey.model.GetCarDataListener
import com.obreno.mmx.carKey.model.GetCarDataResponse
import com.obreno.mmx.carKey.model.PairingListener
import com.obreno.mmx.carKey.utils.extensions.debug
import com.obreno.mmx.carKey.utils.extensions.isBleConnectPermissionGranted
import com.obreno.mmx.carKey.utils.extensions.isBleEnabled
import com.obreno.mmx.carKey.utils.extensions.isBleScanPermissionGranted
import com.obreno.mmx.carKey.utils.extensions.isDeviceConnected
import com.obreno.mmx.carKey.utils.extensions.toJson
import com.obreno.mmx.carKey.utils.extensions.toVCBrand
import com.obreno.mmx.carKey.utils.extensions.toVCEnvironment
import com.obreno.mmx.carKey.utils.extensions.verbose
import com.obreno.mmx.carKey.utils.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Checks the phone's side (permissions, Bluetooth, a paired vehicle) before reading the vehicle's
 * car data over CEA; the car key request itself is the interactors'.
 */
internal class CarKeyImpl(
    private val context: Context,
    private var ceaManager: ICeaManager,
    private val interactorsFactory: InteractorsFactory,
    private val btAdapter: BluetoothAdapter?,
    private val scope: CoroutineScope
) : ICarkeyManager {

    /**
     * Without a brand in AuthentManager the call returns early and the current CEA manager stays
     * in use.
     */
    override fun configure(environment: CarKeyEnvironment) {
        verbose("configure", "environment: $environment")
        val brand = AuthentManager.getInstance().brand ?: return
        ceaManager = CeaManagerImpl(environment.toVCEnvironment(), brand.toVCBrand())
    }

    /**
     * A null callback is only logged, because there is nowhere to report the result.
     */
    override fun checkCarKey(vin: String, xTransactionId: String, callback: CheckCarKeyCallback?) {
        verbose("checkCarKey", "vin: $vin, xTransactionId: $xTransactionId")
        if (callback == null) {
            warning("checkCarKey", "Missing callback parameter")
            return
        }
        when {
            // A blank VIN is reported as missing before the pattern is tried. A non-blank VIN that
            // does not match VIN_REGEX_PATTERN is reported as invalid.
            vin.isBlank() -> callback.onFailure(CarKeyError.MissingParams("vin"))
            !VIN_REGEX_PATTERN.toRegex().matches(vin) -> callback.onFailure(CarKeyError.InvalidParams("vin"))
            else -> interactorsFactory.checkCarKey().execute(vin, xTransactionId, callback)
        }
    }

    override fun getCarKeyStatus(xTransactionId: String, callback: GetCarKeyCallback?) {
        verbose("getCarKeyStatus", "xTransactionId: $xTransactionId")
        if (callback == null) {
            warning("getCarKeyStatus", "Missing callback parameter")
            return
        }
        // The checks run in this order and only the first failure is reported: connect permission,
        // then scan permission (both only on Android S and later), then Bluetooth on, then a
        // connected device. The null test on btAdapter lets the last branch use it directly.
        val error = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !context.isBleConnectPermissionGranted() -> CarKeyError.PermissionBleConnectError
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !context.isBleScanPermissionGranted() -> CarKeyError.PermissionBleScanError
            btAdapter == null || !btAdapter.isBleEnabled() -> CarKeyError.BluetoothPoweredOff
            !btAdapter.isDeviceConnected() -> CarKeyError.SmartPhoneNotPaired
            else -> null
        }
        if (error != null) {
            warning("getCarKeyStatus", error)
            callback.onFailure(error)
            return
        }
        // The work runs on the injected scope, so the call returns at once and the result arrives
        // later through the callback.
        scope.launch {
            // When readCarData does not finish within TIMER_DELAY, withTimeoutOrNull cancels it
            // and yields null, which becomes a Timeout failure.
            val carData = withTimeoutOrNull(TIMER_DELAY) { readCarData() } ?: GetCarDataResponse.Failure(CarKeyError.Timeout)
            // Discovery is stopped whether reading succeeded, failed or timed out.
            ceaManager.stopDiscover()
            debug("getCarKeyStatus::carData", carData.toString())
            // Both success and failure are delivered to the callback on the main thread.
            withContext(Dispatchers.Main) {
                when (carData) {
                    is GetCarDataResponse.Success -> interactorsFactory.getCarKey().execute(xTransactionId, carData.carData, callback)
                    is GetCarDataResponse.Failure -> callback.onFailure(carData.error)
                }
            }
        }
    }

    /**
     * Waits for the vehicle, then reads its car data (as JSON).
     */
    private suspend fun readCarData(): GetCarDataResponse {
        // The first wait ends with null when the vehicle becomes available, or with the pairing
        // error.
        val pairingError = suspendCancellableCoroutine<VCError?> { continuation ->
            ceaManager.startDiscover(object : PairingListener {
                override fun onVehicleAvailable() {
                    // A continuation may be resumed only once. isActive skips a second listener
                    // call, or a call that comes after the timeout has cancelled the wait.
                    if (continuation.isActive) continuation.resume(null)
                }

                override fun onFailure(error: VCError) {
                    if (continuation.isActive) continuation.resume(error)
                }
            })
        }
        // A pairing error keeps its code and message inside CEAError, and the car data is then not
        // read.
        if (pairingError != null) return GetCarDataResponse.Failure(CarKeyError.CEAError(pairingError.code, pairingError.message))
        return suspendCancellableCoroutine { continuation ->
            ceaManager.getCarData(object : GetCarDataListener {
                override fun onSuccess(response: Map<String, Any>?) {
                    if (!continuation.isActive) return
                    // A null or empty map is reported as CEAError 404 with "No car data". Any
                    // other map is sent on as JSON.
                    continuation.resume(
                        if (response.isNullOrEmpty()) GetCarDataResponse.Failure(CarKeyError.CEAError(404, "No car data"))
                        else GetCarDataResponse.Success(response.toJson())
                    )
                }

                override fun onFailure(error: VCError) {
                    if (continuation.isActive) continuation.resume(GetCarDataResponse.Failure(CarKeyError.CEAError(error.code, error.message)))
                }
            })
        }
    }
}
