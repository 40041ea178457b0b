/*
 * Fetches the navigation system's stored destinations for a get command and turns them into a
 * success or failure reply. The get call hands the manager a callback and suspends. The callback
 * then resumes the caller with the command marked as a success that carries the destinations, or
 * as a failure that carries the navigation error.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.toJson
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class DestinationsProvider(private val mmxceaNavigationManager: MMXCEANavigationManager) :
  BaseComponentProvider() {
  override suspend fun get(command: Command): Command {
    verbose(this, "get", "command: ${command.serialize()}")

    // The coroutine stays suspended until getStoredDestination calls onSuccess or onFailure, and
    // each branch resumes it once. If neither callback fires, get never returns.
    return suspendCancellableCoroutine {
      mmxceaNavigationManager.getStoredDestination(object :
        MMXCEAGetStoredDestinationCallback {
        override fun onSuccess(destinations: List<MMXCEANavigationStoredLocation>) {
          debug(
            this, "get::getStoredDestination",
            "destinations: ${destinations.map { location -> location.asMap() }.toJson()}"
          )

          it.resume(
            command.asSuccess(
              HashMap<String, Any>().apply {
                // Each stored location is converted with asMap, so the reply holds a single
                // "destinations" key whose value is a list of maps. An empty list still gives a
                // success.
                put("destinations", destinations.map { location -> location.asMap() })
              }
            )
          )
        }

        override fun onFailure(error: MMXCEANavigationError) {
          warning(this, "get::getStoredDestination", "error: $error")
          // The raw navigation error is passed to asFailure unchanged. No retry or fallback
          // happens here.
          it.resume(command.asFailure(error))
        }
      })
    }
  }
}
