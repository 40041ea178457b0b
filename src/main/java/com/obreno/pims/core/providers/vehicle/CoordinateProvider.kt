/*
 * Looks up coordinates for the string parameter "extensionInformation" through the navigation
 * manager's getCoordinates. get first validates the parameter and returns a failure command for
 * missing, non-string or blank values. It then suspends until one of the callback methods resumes
 * it. onFailure wraps the navigation error as a failure. onSuccess converts the possibly null
 * location to a map and returns it as the success payload.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetCoordinatesCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class CoordinateProvider(
    private val mmxceaNavigationManager: MMXCEANavigationManager
) : BaseComponentProvider() {

    /**
     * Example: empty parameters give MissingParams, {"extensionInformation": 3} gives
     * InvalidParams, "  " gives MissingParams, and "abc" passes through untrimmed.
     */
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")
        val extensionInformation = try {
            val parameters = command.parameters
            if (parameters.isNullOrEmpty()) {
                throw PIMSError.MissingParams("extensionInformation")
            }
            if (!parameters.containsKey("extensionInformation")) {
                throw PIMSError.MissingParams("extensionInformation")
            }
            if (parameters["extensionInformation"] !is String) {
                throw PIMSError.InvalidParams("extensionInformation")
            }
            if (parameters["extensionInformation"] is String &&
                (parameters["extensionInformation"] as String).isBlank()
            ) {
                throw PIMSError.MissingParams("extensionInformation")
            }
            if (parameters["extensionInformation"] !is String) {
                throw PIMSError.MissingParams("extensionInformation")
            }
            // The earlier String check makes this cast safe to perform.
            parameters["extensionInformation"] as String
        } catch (e: PIMSError) {
            // Returning here exits get before any navigation call is made.
            return command.asFailure(e)
        }
        return suspendCancellableCoroutine { continuation ->
            mmxceaNavigationManager.getCoordinates(extensionInformation, object : MMXCEAGetCoordinatesCallback {
                override fun onFailure(error: MMXCEANavigationError) {
                    warning("get::getCoordinates", "error: $error")
                    // The navigation error is logged as a warning and then passed to asFailure
                    // unchanged.
                    continuation.resume(command.asFailure(error))
                }
                // The location may be null, and asMap is called on it directly, so that extension
                // accepts a nullable receiver.
                override fun onSuccess(location: MMXCEANavigationLocation?) {
                    // The map is built twice, once for this log line and once again for the
                    // result.
                    debug("get::getCoordinates", "location: ${location.asMap().asJson()}")
                    continuation.resume(command.asSuccess(location.asMap()))
                }
            })
        }
    }
}
