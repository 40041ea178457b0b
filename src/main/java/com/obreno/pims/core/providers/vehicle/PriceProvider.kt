/*
 * Forwards get and set commands to TripAndDrive under the command's name, after dropping
 * null-valued parameters. Each call suspends until the TripAndDrive callback arrives, then returns
 * that callback converted back into a Command.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asCommand
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.verbose
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

class PriceProvider(private val tripAndDrive: TripAndDrive) : BaseComponentProvider() {
  override suspend fun get(command: Command): Command {
    verbose(this, "get", "command: ${command.serialize()}")

    return suspendCancellableCoroutine {
      // Null values are removed before the call, so TripAndDrive receives only keys that have
      // values.
      val parameters = command.parameters.filterNotNullValues()

      tripAndDrive.get(command.name.name, parameters) { callback ->
        it.resume(callback.asCommand())
      }
    }
  }

  override suspend fun set(command: Command): Command {
    verbose(this, "set", "command: ${command.serialize()}")

    return suspendCancellableCoroutine {
      // The cast makes the map's value type non-null for the set call, since the filter has
      // already removed every null value.
      val parameters = command.parameters.filterValues { value -> value != null } as Map<String, Any>

      tripAndDrive.set(command.name.name, parameters) { callback ->
        it.resume(callback.asCommand())
      }
    }
  }
}
