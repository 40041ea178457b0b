/*
 * Sets the vehicle log level from a set command's nested "monitoring.logLevel" string and pushes
 * it to the O2C manager. Each validation failure is thrown as a PIMSError and caught inside set,
 * so it comes back as a failed command instead of escaping. The O2C manager is fetched through a
 * lambda at call time, so it is looked up only after input has passed validation.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleLogLevel
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.toO2CLogLevel
import com.obreno.pims.core.tools.extensions.verbose

class LogLevelProvider(
  private val o2cManager: () -> O2CManager
) : BaseComponentProvider() {

  override suspend fun set(command: Command): Command {
    verbose(this, "set", "command: ${command.serialize()}")
    val level: VehicleLogLevel = try {
      val monitoringMap = command.parameters["monitoring"] as? Map<*, *>
      // A missing, non-map or empty "monitoring" value reports the key as missing. So does a map
      // without "logLevel".
      if (monitoringMap == null || monitoringMap.isEmpty() || !monitoringMap.containsKey("logLevel")) {
        throw PIMSError.MissingParams("logLevel")
      }
      if (monitoringMap["logLevel"] !is String) {
        throw PIMSError.InvalidParams("logLevel")
      }
      val value = monitoringMap["logLevel"] as String
      if (value.isBlank()) {
        throw PIMSError.MissingParams("logLevel")
      }

      // Matches the enum by its value, ignoring case
      val parsed = try {
        // For example, "Verbose" and "VERBOSE" both match an entry whose value is "verbose". A
        // string that matches no entry gives null, which is then reported as invalid.
        VehicleLogLevel.values().firstOrNull { (it as EnumValue).value.equals(value, true) }
      } catch (e: IllegalArgumentException) {
        null
      }
      parsed ?: throw PIMSError.InvalidParams("logLevel")
    } catch (e: PIMSError) {
      return command.asFailure(e)
    }

    // This runs only once parsing has succeeded, so a failed command never changes the log level.
    o2cManager().configureLogLevel(level.toO2CLogLevel())

    return command.asSuccess(emptyMap())
  }
}
