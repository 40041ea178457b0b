/*
 * Answers vehicle-information commands, replying with a success or failure copy of the command
 * instead of throwing. get reads the actionType parameter and sends the request either to the long
 * range remote (a plain read, a refresh, or a refresh with wake-up) or to the O2C manager's last
 * vehicle information. The remote works through callbacks, so each remote call is turned into a
 * suspend function by resuming a cancellable continuation from the callback that ends the request.
 * Subscriptions go through the shared O2C stream provider and are narrowed to O2X
 * vehicle-information events. The remote and the manager are passed in as factories and are
 * fetched again on each request.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.pims.core.model.EnumValue
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.VehicleInformationAction
import com.obreno.pims.core.model.vehice.VehicleService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.providers.base.IComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.asVehicle
import com.obreno.pims.core.tools.extensions.brand
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

import kotlin.coroutines.resume

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The two factories are invoked per call, so the provider itself keeps no reference to a remote or
 * manager instance between requests.
 */
class InformationsProvider(
  private val longRangeRemote: () -> LongRangeRemote
  , private val o2cManager: () -> O2CManager
  , private val o2CStreamProvider: IComponentProvider) : BaseComponentProvider() {

  /**
   * Get
   */
  override suspend fun get(command: Command): Command {
    verbose(this, "get", "command: ${command.serialize()}")

    // A bad or missing actionType ends get right here with a failed command, so later branches can
    // assume a parsed value.
    val action = try {
      enumParameter<VehicleService>(command, "actionType")
    } catch (error: PIMSError) {
      return command.asFailure(error)
    }

    // Any VehicleService other than Remote and O2X is answered with InvalidParams on actionType.
    return when (action) {
      VehicleService.Remote -> {
        // The second parameter, action, is read only on the Remote path, so an O2X command needs
        // no action entry.
        val actionRemote = try { enumParameter<VehicleInformationAction>(command, "action") }
        catch (e: PIMSError) {
          return command.asFailure(e)
        }
        // The brand may be null; it is only handed on to asVehicle when shaping a successful
        // result.
        val brand = command.brand()
        when (actionRemote) {
          VehicleInformationAction.Get -> getInformation(brand, command)
          VehicleInformationAction.Refresh -> getRefreshedInformation(false, brand, command)
          VehicleInformationAction.RefreshWithWakeUp -> getRefreshedInformation(true, brand, command)
        }
      }
      VehicleService.O2X -> getO2CInformation(command)
      else -> command.asFailure(PIMSError.InvalidParams("actionType"))
    }
  }

  /**
   * Reads the [key] parameter of [command] and resolves it to the enum entry whose value matches it, ignoring case
   */
  private inline fun <reified T> enumParameter(command: Command, key: String): T where T : Enum<T>, T : EnumValue {
    val parameters: Map<String, *>? = command.parameters
    // Parameter checks run in order: no map, an empty map or an absent key give MissingParams, a
    // value that is not a String gives InvalidParams, a blank String gives MissingParams, and a
    // String matching no entry gives InvalidParams.
    if (parameters == null || parameters.isEmpty() || !parameters.containsKey(key)) {
      throw PIMSError.MissingParams(key)
    }
    val value = parameters[key] as? String ?: throw PIMSError.InvalidParams(key)
    if (value.isBlank()) {
      throw PIMSError.MissingParams(key)
    }
    val entry = try {
      // Matching ignores case, so a parameter that differs from an entry's value only in letter
      // case still selects that entry; the first matching entry in declaration order wins.
      enumValues<T>().firstOrNull { it.value.equals(value, ignoreCase = true) }
    } catch (e: IllegalArgumentException) {
      null
    }
    return entry ?: throw PIMSError.InvalidParams(key)
  }

  /**
   * Get information from LRR as suspendCancellableCoroutine
   *
   * @param command command
   *
   * @return Command
   */
  internal suspend fun getInformation(brand: PIMSBrand?, command: Command): Command {
    // The caller stays suspended until onSuccess, onFailure or needOTP resumes the continuation;
    // it gets either a success carrying the vehicle as a map or a failure.
    return suspendCancellableCoroutine { continuation ->
      longRangeRemote().getLEVInformation(object : LRRGetVehicleInformationCallback {
        private val methodName = "get::getLEVInformation"
        override fun onSuccess(vehicleInformation: LRRVehicleInformation) {
          debug(this, methodName, "vehicleInformation: $vehicleInformation")
          // return result
          continuation.resume(command.asSuccess(vehicleInformation.asVehicle(brand).asMap()))
        }

        override fun onFailure(error: LRRError) {
          warning(this, methodName, "error: $error")
          // return error
          continuation.resume(command.asFailure(error))
        }

        // The OTP listener is not kept, so the request ends here as a NeedCodePin failure and no
        // code is sent back to the remote.
        override fun needOTP(listener: LRRNeedOTPCallback) {
          warning(this, methodName, "onNeedCodePin")
          continuation.resume(command.asFailure(PIMSError.NeedCodePin))
        }

        // Cached data is only logged and does not resume the continuation, so the caller keeps
        // waiting for a final callback.
        override fun onCachedData(vehicleInformation: LRRVehicleInformation) {
          debug(this, methodName, "cached vehicleInformation: $vehicleInformation")
        }

      })
    }
  }

  /**
   * Get refreshed information as suspendCancellableCoroutine
   *
   * @param forceWakeUp force wakeUp before send refresh command
   * @param command command
   *
   * @return Command
   */
  internal suspend fun getRefreshedInformation(forceWakeUp: Boolean, brand: PIMSBrand?, command: Command): Command {
    return suspendCancellableCoroutine { continuation ->
      longRangeRemote().refreshLEVInformation(forceWakeUp, object : LRRGetVehicleInformationCallback {
        private val methodName = "get::getRefreshedInformation"
        override fun onSuccess(vehicleInformation: LRRVehicleInformation) {
          debug(this, methodName, "vehicleInformation: $vehicleInformation")
          // return result
          continuation.resume(command.asSuccess(vehicleInformation.asVehicle(brand).asMap()))
        }

        override fun onFailure(error: LRRError) {
          warning(this, methodName, "error: $error")
          // return error
          continuation.resume(command.asFailure(error))
        }

        override fun needOTP(listener: LRRNeedOTPCallback) {
          warning(this, methodName, "onNeedCodePin")
          continuation.resume(command.asFailure(PIMSError.NeedCodePin))
        }

        override fun onCachedData(vehicleInformation: LRRVehicleInformation) {
          debug(this, methodName, "cached vehicleInformation: $vehicleInformation")
        }

      })
    }
  }

  /**
   * Get O2C vehicle information
   *
   * @param command command
   * @return Command
   */
  internal suspend fun getO2CInformation(command: Command): Command {
    // The manager's last known information is returned as it is, without contacting the vehicle.
    return coroutineScope { command.asSuccess(o2cManager().lastVehicleInformation.asMap()) }
  }

  /**
   * Subscribe
   * Send back VehicleInformation event from O2CManager
   */
  override suspend fun subscribe(command : Command): Flow<Command> {
    val componentFlow = o2CStreamProvider.subscribe(command)
    // An event is kept only if its name, its Subscribe type and its actionType all match; an event
    // whose actionType is missing or not a String is dropped.
    return componentFlow.filter { response ->
      response.name == CommandName.Vehicle.Informations &&
        response.type == CommandType.Subscribe &&
        (response.parameters["actionType"] as? String)?.equals(VehicleService.O2X.value, ignoreCase = true) ?: false
    }
  }

  /**
   * unsubscribe
   */
  override suspend fun unsubscribe(command : Command) = o2CStreamProvider.unsubscribe(command)
}
