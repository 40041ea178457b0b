/*
 * Reads the navigation privacy setting for one vehicle. get first checks that the command carries
 * a non-blank String "vin". It then suspends on the callback-based getPrivacy call. That call
 * resumes with either a failed command carrying the navigation error, or a successful command
 * whose "privacy" entry holds the converted enum name. Parameter errors return a failure before
 * the manager is ever called.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetPrivacyCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationPrivacy
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

internal class PrivacyProvider(
    private val mmxceaNavigationManager: MMXCEANavigationManager
) : BaseComponentProvider() {
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        // An absent, empty or blank vin yields MissingParams, and a present non-String value
        // yields InvalidParams. Each PIMSError becomes a failed command returned directly from
        // get.
        val vin = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty() || !parameters.containsKey("vin")) {
                throw PIMSError.MissingParams("vin")
            }
            val value = parameters["vin"] as? String ?: throw PIMSError.InvalidParams("vin")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("vin")
            }
            value
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // No invokeOnCancellation is registered, so cancelling the caller leaves the getPrivacy
        // request running.
        return suspendCancellableCoroutine { continuation ->
            mmxceaNavigationManager.getPrivacy(vin, object : MMXCEAGetPrivacyCallback {
                override fun onFailure(error: MMXCEANavigationError) {
                    warning("get::getPrivacy", "error: $error")
                    continuation.resume(command.asFailure(error))
                }

                override fun onSuccess(privacy: MMXCEANavigationPrivacy) {
                    debug("get::getPrivacy", "privacy: $privacy")
                    continuation.resume(
                        command.asSuccess(
                            HashMap<String, Any>().apply {
                                // The value is the enum constant's name passed through
                                // snakeToCamelCase, not the enum itself, so the result map holds
                                // only a String.
                                put("privacy", privacy.name.snakeToCamelCase())
                            }
                        )
                    )
                }
            })
        }
    }
}
