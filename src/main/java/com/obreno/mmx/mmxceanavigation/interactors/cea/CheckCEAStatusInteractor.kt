/*
 * Decides whether the phone can reach the head unit for a given vin, returning Validated or the
 * first prerequisite that fails. execute delegates to checkPrerequired, which runs its checks in a
 * fixed order and stops at the first error: service allowed in preferences, adapter present,
 * adapter enabled, connect permission on Android 12+, at least one bonded device, a CEA device,
 * and a matching vin. A missing adapter and a disabled adapter both give BluetoothPoweredOff, and
 * having no bonded device and having no CEA device both give SmartPhoneNotPaired, so the error
 * alone does not tell these cases apart.
 */
package com.obreno.mmx.mmxceanavigation.interactors.cea

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build

import com.obreno.mmx.mmxceanavigation.cea.ICeaManager
import com.obreno.mmx.mmxceanavigation.data.IPreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.interactors.BaseInteractor
import com.obreno.mmx.mmxceanavigation.interactors.InteractorResult
import com.obreno.mmx.mmxceanavigation.model.CheckCEAStatus
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.isBleConnectPermissionGranted
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning

internal class CheckCEAStatusInteractor(
    private val bluetoothAdapter: BluetoothAdapter?,
    private val cea: ICeaManager,
    private val preferences: IPreferencesRepository,
    private val context: Context
) : BaseInteractor() {

    fun execute(vin: String): InteractorResult<CheckCEAStatus> {
        verbose("execute", "vin: $vin")
        // A null value means every check passed, and a non-null value is the first failure found.
        val checkPrerequired = checkPrerequired(vin)
        if (checkPrerequired != null) {
            warning("executeAndCheckVin", checkPrerequired.toString())
            return InteractorResult.Failed(checkPrerequired)
        }

        debug("execute::Success", "device have session")
        return InteractorResult.Success(CheckCEAStatus.Validated)
    }

    /**
     * The order matters here: the permission check runs before getBondedDevices, which needs
     * BLUETOOTH_CONNECT on Android 12+.
     */
    private fun checkPrerequired(vin: String): MMXCEANavigationError? {
        verbose("execute")

        if (!preferences.allowService) {
            val e: MMXCEANavigationError = MMXCEANavigationError.ServiceNotStarted
            warning("execute::Failed", "error: $e")
            return e
        }

        // check bluetooth is available on smart phone
        if (bluetoothAdapter == null) {
            val e: MMXCEANavigationError = MMXCEANavigationError.BluetoothPoweredOff
            warning("execute::Failed", "error: $e")
            return e
        }

        // check bluetooth is running
        if (!bluetoothAdapter.isEnabled) {
            val e: MMXCEANavigationError = MMXCEANavigationError.BluetoothPoweredOff
            warning("execute::Failed", "error: $e")
            return e
        }

        // on android 12+ check permission to use bluetooth
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (!context.isBleConnectPermissionGranted()) {
                val e: MMXCEANavigationError = MMXCEANavigationError.PermissionBleConnectError
                warning("execute::Failed", "error: $e")
                return e
            }
        }

        // Check smart phone is paired with any headunit
        val bondedDevices: Set<BluetoothDevice?>? = bluetoothAdapter.getBondedDevices()
        // Both a null set and an empty set count as not paired, and no particular head unit is
        // looked for, so any bonded device passes this check.
        if (bondedDevices == null || bondedDevices.isEmpty()) {
            val e: MMXCEANavigationError = MMXCEANavigationError.SmartPhoneNotPaired
            warning("execute::Failed", "bondedDevices is empty, error: $e")
            return e
        }

        // Check smart phone is opened channel with headunit
        if (cea.getDevice() == null) {
            val e: MMXCEANavigationError = MMXCEANavigationError.SmartPhoneNotPaired
            warning("execute::Failed", "device is null, error: $e")
            return e
        }

        // Check vin match
        if (cea.getDevice()?.vin?.contentEquals(vin) == false) {
            // This branch fires only when the device's vin is non-null and differs from the
            // requested one, because a null device vin makes the comparison null rather than false
            // and lets it pass. The comparison is case-sensitive, so a device vin "A" with a
            // request for "B" gives VinNotMatch("A", "B").
            val e: MMXCEANavigationError = MMXCEANavigationError.VinNotMatch(
                cea.getDevice()?.vin ?: "",
                vin
            )
            warning("execute::Failed", "error: $e")
            return e
        }

        // This line is reached only when every check above has passed.
        return null
    }
}
