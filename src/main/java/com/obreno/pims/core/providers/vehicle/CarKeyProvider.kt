/*
 * Bridges the callback-based car key manager into suspending get and set operations that return
 * the command completed with either a success map or a failure. get first validates a vin
 * parameter and fails the command without calling the manager when the vin is unusable. set reads
 * no parameters and asks the manager for the stored car key status. Both wait inside
 * suspendCancellableCoroutine until the manager calls one of its two callbacks.
 */
package com.obreno.pims.core.providers.vehicle

import com.obreno.mmx.carKey.CarKeyManager
import com.obreno.mmx.carKey.callbacks.CheckCarKeyCallback
import com.obreno.mmx.carKey.callbacks.GetCarKeyCallback
import com.obreno.mmx.carKey.enums.CVSStatus
import com.obreno.mmx.carKey.enums.CarKeyError
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.format
import com.obreno.pims.core.tools.extensions.snakeToCamelCase
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import java.util.Date
import java.util.HashMap
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The manager is obtained through a function on every call, so each request uses whatever instance
 * that function returns at that moment.
 */
class CarKeyProvider(private val carKeyManager: () -> CarKeyManager) : BaseComponentProvider() {

    override suspend fun get(command: Command): Command {
        verbose(this, "get", "command: ${command.serialize()}")
        val vin = try {
            // Checks run in order, so the first one that fails picks the error. An Int vin gives
            // InvalidParams, while an absent key or a vin of only spaces gives MissingParams.
            when {
                command.parameters == null -> throw PIMSError.MissingParams("vin")
                command.parameters.isEmpty() -> throw PIMSError.MissingParams("vin")
                !command.parameters.containsKey("vin") -> throw PIMSError.MissingParams("vin")
                command.parameters["vin"] !is String -> throw PIMSError.InvalidParams("vin")
                command.parameters["vin"] is String
                        && (command.parameters["vin"] as String).isBlank() -> throw PIMSError.MissingParams("vin")
                command.parameters["vin"] !is String -> throw PIMSError.MissingParams("vin")
                else -> {
                    command.parameters["vin"] as String
                }
            }
        } catch (e: PIMSError) {
            // A validation failure returns at once as a failed command, and the manager is never
            // called.
            return command.asFailure(e)
        }
        // The manager must call back only once, because a second resume on the same continuation
        // throws. A resume after cancellation is ignored.
        return suspendCancellableCoroutine { c ->
            carKeyManager().checkCarKey(vin, command.id, object : CheckCarKeyCallback {
                override fun onFailure(error: CarKeyError) {
                    warning(this, "get::checkCarKey", "error: $error")
                    c.resume(command.asFailure(error))
                }

                override fun onSuccess(
                    isCarKeysVerified: Boolean,
                    cvsStatus: CVSStatus?,
                    maxReactivationDate: Date?,
                ) {
                    debug(
                        this,
                        "get::checkCarKey",
                        "isCarKeysVerified: $isCarKeysVerified, cvsStatus: $cvsStatus, maxReactivationDate: ${
                            maxReactivationDate.format()
                        }"
                    )
                    command.asSuccess(
                        HashMap<String, Any?>().also {
                            it["isCarKeyVerified"] = isCarKeysVerified
                            // A null status stays null in the map and is not converted.
                            it["carKeyCVSStatus"] = cvsStatus?.name?.snakeToCamelCase()
                            // format is an extension on the nullable Date, so a missing
                            // reactivation date is passed to it as well.
                            it["reactivationDate"] = maxReactivationDate.format()
                        }
                    )
                    // The continuation resumes with the same command object that asSuccess was
                    // called on.
                    c.resume(command)
                }
            })
        }
    }

    override suspend fun set(command: Command): Command {
        verbose(this, "set", "command: ${command.serialize()}")
        // Unlike get, this reads no parameter and passes only the command id. The manager reports
        // which vin holds the key.
        return suspendCancellableCoroutine { c ->
            carKeyManager().getCarKeyStatus(command.id, object : GetCarKeyCallback {
                override fun onFailure(error: CarKeyError) {
                    warning(this, "set::getCarKeyStatus", "error: $error")
                    c.resume(command.asFailure(error))
                }

                override fun onSuccess(
                    hasCarKey: Boolean,
                    vin: String?,
                    securityCode: String?,
                    securityExpiration: Date?,
                ) {
                    // The security code itself is never written to the log
                    debug(
                        this,
                        "set::getCarKeyStatus",
                        "hasCarKey: $hasCarKey, vin: $vin, securityCode: ${securityCode?.let { "***" }}, securityExpiration: ${securityExpiration.format()}"
                    )
                    command.asSuccess(
                        HashMap<String, Any?>().also {
                            it["hasCarKey"] = hasCarKey
                            // A null vin or security code becomes an empty string, so callers
                            // always find String values under these keys.
                            it["vin"] = vin.orEmpty()
                            it["securityCode"] = securityCode.orEmpty()
                            it["securityExpiration"] = securityExpiration.format()
                        }
                    )
                    c.resume(command)
                }
            })
        }
    }
}
