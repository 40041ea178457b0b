/*
 * Validates a trips subscription request and, once every check passes, registers this command and
 * starts vehicle discovery for the requested vins. The checks run in order: the command name must
 * not already be in the component's subscribed set, the vins parameter must parse, brand and
 * environment must be set, and on Android 12 and later the Bluetooth connect and scan permissions
 * must be granted. A failing check reports a failure map, invokes the callback and returns, so the
 * callback runs exactly once on every path.
 */
package com.obreno.mmx.tripndrive.commands

import android.os.Build
import com.obreno.mmx.foundation.commandManager.Command
import com.obreno.mmx.foundation.extensions.asMap
import com.obreno.mmx.foundation.genericComponent.GenericCoreComponent
import com.obreno.mmx.foundation.monitoring.PIMSError
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.models.TNDError
import com.obreno.mmx.tripndrive.providers.results.TNDResult
import com.obreno.mmx.tripndrive.utils.extensions.debug
import com.obreno.mmx.tripndrive.utils.extensions.hasVins
import com.obreno.mmx.tripndrive.utils.extensions.isBleConnectPermissionGranted
import com.obreno.mmx.tripndrive.utils.extensions.isBleScanPermissionGranted
import com.obreno.mmx.tripndrive.utils.extensions.verbose
import com.obreno.mmx.tripndrive.utils.extensions.warning

class TripsSubscribeCommand: Command() {
    override suspend fun execute(callback: () -> Unit) {
        verbose("execute", "")

        val tripAndDrive = (componentReference?.get() as? TripAndDrive)
        // Comparing with true treats a missing component or name set as not yet subscribed, so the
        // request goes on.
        if (tripAndDrive?.subscribedCommands?.contains(name.toString()) == true) {
            failure(TNDError.duplicateCommand.asMap())
            callback()
            return
        }

        val vins = try {
            // hasVins throws PIMSError when the vins parameter is missing or invalid, and that
            // error's own map becomes the failure payload.
            parameters.hasVins("vins")
        } catch (ex: PIMSError) {
            warning("execute", "'vin' parameter not found or invalid")
            failure(ex.asMap())
            callback()
            return
        }

        val brand = (componentReference?.get() as? TripAndDrive)?.brand
        val environment = (componentReference?.get() as? TripAndDrive)?.environment
        // Discovery needs both values, so either one being null fails the request as a
        // configuration error.
        if (environment == null || brand == null) {
            failure(TNDError.invalidConfig("UserSession").asMap())
            callback()
            return
        }

        // Runtime Bluetooth connect and scan permissions only exist from Android 12, and a null
        // context skips the check instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            val context = (componentReference?.get() as? TripAndDrive)?.context
            if (context != null && !context.isBleConnectPermissionGranted()) {
                val blePermissionNotGrantedError = TNDError.permissionBleConnectNotGrantedError
                warning("execute",
                    blePermissionNotGrantedError.toString()
                )
                failure(blePermissionNotGrantedError.asMap())
                callback()
                return
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            val context = (componentReference?.get() as? TripAndDrive)?.context
            if (context != null && !context.isBleScanPermissionGranted()) {
                val blePermissionNotGrantedError = TNDError.permissionScanNotGrantedError
                warning("execute",
                    blePermissionNotGrantedError.toString()
                )
                failure(blePermissionNotGrantedError.asMap())
                callback()
                return
            }
        }

        (componentReference?.get() as? GenericCoreComponent)?.subscriptionManager?.add(this)
        (componentReference?.get() as? TripAndDrive)?.subscribedCommands?.add(name!!.toString())

        // Registration has already happened by now, so a discovery failure still leaves the
        // command subscribed and its name recorded.
        debug("execute::result", "vins: $vins, brand: $brand, environment: $environment")
        // Each vin is paired with whether its "gdpr" flag is exactly true
        val discoverResult = (componentReference?.get() as? TripAndDrive)?.vcProvider?.startDiscover(vins.map { it["vin"] as String to (it["gdpr"] == true) },
            brand, environment)

        debug("execute::result", "discoverResult: $discoverResult")

        // A null result, when the component or its provider is absent, reports neither success nor
        // failure but still reaches the callback.
        if (discoverResult is TNDResult.Failure) {
            failure(discoverResult.error.asMap())
        } else if (discoverResult is TNDResult.Success) {
            success()
        }

        callback()
    }
}
