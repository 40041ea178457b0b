/*
 * Checks the command's "type" parameter, matches it without regard to case against the Type
 * values, and for CustomerAt adds brand and country parameters before asking authentUI for a
 * token. get runs the checks and then calls getToken. getToken turns authentUI's callback into a
 * suspending call: the coroutine waits until the callback resumes it with the command marked as
 * success or failure. A bad "type" ends in a failure command and authentUI is not called, while
 * set always throws.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.pims.authentUI.manager.IPimsAuthentUI
import com.obreno.pims.core.model.authentication.Type
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.isSuccess
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * TokenProvider is a provider that needs to :
 * - Get Token with type of Token needed
 */
internal class TokenProvider(
    private val pimsConfig: PIMSConfig,
    private val authentUI: IPimsAuthentUI
) : BaseComponentProvider() {

  override suspend fun get(command: Command): Command {
    verbose("get", "command: ${command.serialize()}")
    val type: Type = try {
      val parameters = command.parameters
      // Null or empty parameters, or no "type" key, give MissingParams. A value that is not a
      // String, such as 42, gives InvalidParams. A blank string gives MissingParams.
      if (parameters.isNullOrEmpty() || !parameters.containsKey("type")) {
        throw PIMSError.MissingParams("type")
      }
      val typeValue = parameters["type"] as? String ?: throw PIMSError.InvalidParams("type")
      if (typeValue.isBlank()) {
        throw PIMSError.MissingParams("type")
      }
      /* Case-insensitive lookup of the requested token type */
      val found: Type? = try {
        // The first Type whose value equals the input ignoring case wins, so "aBC" matches a value
        // "Abc". If none matches, InvalidParams follows.
        Type.values().firstOrNull { it.value.equals(typeValue, ignoreCase = true) }
      } catch (e: IllegalArgumentException) {
        null
      }
      found ?: throw PIMSError.InvalidParams("type")
    } catch (error: PIMSError) {
      // Only a PIMSError from the checks above is caught here, and get returns before any token
      // request.
      return command.asFailure(error)
    }

    if (type == Type.CustomerAt) {
      val customerAtParams = mapOf(
        "brand" to pimsConfig.brand.value,
        "country" to "FR"
      )
      // With Map plus, the right-hand entries win, so a brand or country sent by the caller is
      // replaced.
      command.parameters = command.parameters + customerAtParams
    }

    return getToken(command)
  }

  /**
   * Null-valued parameters are dropped before the call. This method can be called directly, and
   * doing so skips the "type" checks in get.
   */
  internal suspend fun getToken(command: Command): Command =
    suspendCancellableCoroutine { continuation ->
      authentUI.get(
        command.name.name,
        command.parameters.filterNotNullValues()
      ) { result ->
        if (result.isSuccess()) {
          /* Extraction of the result of the callback */
          val value = result["result"] as Map<String, Any?>
          debug(
            "getToken", "type: ${value["type"]}"
          )
          // On success the same command instance is returned after asSuccess. The if/else value is
          // what resumes the coroutine.
          command.asSuccess(value)
          command
        } else {
          /* Extraction of the error of the calback */
          val errorCode = result["code"] as Int
          val errorLabel = result["label"] as String
          // Only code and label are kept from the error result, and any other keys are dropped.
          val error = mapOf("code" to errorCode, "label" to errorLabel)
          warning("getToken", "error: $error")
          command.asFailure(error)
        }.let { continuation.resume(it) }
      }
    }

  override suspend fun set(command: Command): Command {
    verbose("set", "command: ${command.serialize()}")
    // Unlike get's check errors, this throws rather than returning a failure command.
    throw PIMSError.ApiNotSupported(CommandType.Set.name)
  }
}
