/*
 * Records in private shared preferences whether the navigation service is allowed, then starts it
 * as a foreground service, stops it, or reports a failure through the optional callback.
 * Everything happens in one static call, and a missing brand from the authentication manager ends
 * that call before preferences are touched. Whether to act depends on isNavigationServiceRunning,
 * isMyMServiceRunning and the stored mustStartService flag.
 */
package com.obreno.mmx.mmxceanavigation.util

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAllowServiceCallback
import com.obreno.mmx.mmxceanavigation.data.PreferencesRepository
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.services.NavigationService

internal class ServiceHelper {
    companion object {
        /**
         * Method to allow or disallow the navigation service, starting or stopping it when needed.
         *
         * @param enabled If true, allows our service to be started, otherwise disallows it and stops it if running
         */
        internal fun allowService(context: Context, authentManager: IAuthentManager, enabled: Boolean, callback: MMXCEAllowServiceCallback?) {
            verbose(this::class.java, "allowService", "enabled: $enabled")
            // A null brand counts as unconfigured, so the callback gets NotConfigured and the
            // allow flag stays unchanged.
            if (authentManager.getBrand() == null) {
                val notConfigured = MMXCEANavigationError.NotConfigured("AuthentManager")
                warning(this::class.java, "allowService", notConfigured)
                callback?.onFailure(notConfigured)
                return
            } else {
                val sharedPreferences = context.getSharedPreferences("mmxceanavigation_preferences", Context.MODE_PRIVATE)
                val preferencesRepository = PreferencesRepository(sharedPreferences)

                // The flag is saved before any start or stop attempt, so it persists even when the
                // callback later reports a failure.
                preferencesRepository.setAllowService(enabled)
                val mustStartService = preferencesRepository.getMustStartService()
                debug(this::class.java, "allowService", "mustStartService: $mustStartService")
                if (enabled) {
                    // When enabling, a running service is a failure, and the start is skipped with
                    // no callback if mustStartService is false or isMyMServiceRunning returns
                    // true.
                    if (isNavigationServiceRunning(context)) {
                        val alreadyStarted = MMXCEANavigationError.ServiceAlreadyStarted
                        warning(this::class.java, "allowService.Failed", alreadyStarted)
                        callback?.onFailure(alreadyStarted)
                    } else if (!mustStartService) {
                        return // Service start not expected
                    } else if (isMyMServiceRunning(context)) {
                        return // MyM service is already running
                    } else {
                        debug(this::class.java, "allowService", "starting service")
                        val serviceIntent = Intent(context, NavigationService::class.java)
                        // Success is not reported; the callback is only invoked on the failure
                        // paths.
                        ContextCompat.startForegroundService(context, serviceIntent)
                    }
                } else {
                    // Disabling a service that is not running reports ServiceNotStarted, although
                    // the disallow flag has already been stored.
                    if (isNavigationServiceRunning(context)) {
                        debug(this::class.java, "allowService", "stopping service")
                        context.stopService(
                            Intent(
                                context,
                                NavigationService::class.java
                            )
                        )
                    } else {
                        val serviceNotStarted = MMXCEANavigationError.ServiceNotStarted
                        warning(this::class.java, "allowService.Failed", serviceNotStarted)
                        callback?.onFailure(serviceNotStarted)
                    }
                }
            }
        }
    }
}
