/*
 * Answers account queries. get reads the "type" and "actionType" command parameters, matches each
 * against AccountType and AccountService ignoring case, and routes the pair to one of three
 * lookups. Basic accepts only Username, which is answered through the authentication UI. Strong
 * accepts IsAccountBlocked and IsDeviceActivated, which are answered through the authentication
 * manager. Each lookup wraps a callback in suspendCancellableCoroutine, so the caller stays
 * suspended until the callback resumes it with the command marked as success or failure. Missing
 * or bad parameters come back as a failed command instead of an exception.
 */
package com.obreno.pims.core.providers.authentication

import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.AMDeviceStatusCallback
import com.obreno.mmx.authent.callbacks.CheckAccountCallback
import com.obreno.mmx.authent.enums.AMLockedStatus
import com.obreno.pims.authentUI.manager.IPimsAuthentUI
import com.obreno.pims.core.model.authentication.AccountType
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.model.vehice.AccountService
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.isSuccess
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class AccountProvider(
    private val authenticationManager: IAuthentManager,
    private val authentUI: IPimsAuthentUI
) : BaseComponentProvider() {
    /**
     * "type" is validated before "actionType", so when both are missing the failure names "type".
     * For example, {"type": 5} fails with InvalidParams("type"), and {"type": " "} fails with
     * MissingParams("type").
     */
    override suspend fun get(command: Command): Command {
        verbose("get", "command: ${command.serialize()}")

        val accountType: AccountType
        try {
            val parameters = command.parameters
            // A null map, an empty map and an absent key all count as missing.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("type")) {
                throw PIMSError.MissingParams("type")
            }
            // If the key is present but its value is not a String, including a null value, it is
            // reported as invalid rather than missing.
            val accountTypeString: String = parameters["type"] as? String
                ?: throw PIMSError.InvalidParams("type")
            // A value made only of whitespace is treated as missing, not invalid.
            if (accountTypeString.isBlank()) {
                throw PIMSError.MissingParams("type")
            }
            // first throws NoSuchElementException when no constant matches. Rethrowing it as a
            // PIMSError lets the outer catch turn it into a failed command.
            accountType = try {
                AccountType.values().first { it.value.equals(accountTypeString, true) }
            } catch (error: NoSuchElementException) {
                throw PIMSError.InvalidParams("type")
            }
        } catch (error: PIMSError) {
            // Only PIMSError is caught here, so any other exception propagates to the caller.
            return command.asFailure(error)
        }

        // The same checks are repeated for "actionType", with errors named after that key.
        val actionType: AccountService
        try {
            val parameters = command.parameters
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("actionType")) {
                throw PIMSError.MissingParams("actionType")
            }
            val actionTypeString: String = parameters["actionType"] as? String
                ?: throw PIMSError.InvalidParams("actionType")
            if (actionTypeString.isBlank()) {
                throw PIMSError.MissingParams("actionType")
            }
            actionType = try {
                AccountService.values().first { it.value.equals(actionTypeString, true) }
            } catch (error: NoSuchElementException) {
                throw PIMSError.InvalidParams("actionType")
            }
        } catch (error: PIMSError) {
            return command.asFailure(error)
        }

        // This when has no else branch, so Basic and Strong cover every AccountService constant. A
        // pair that is not allowed, such as Basic with IsDeviceActivated, fails as
        // InvalidParams("type").
        return when (actionType) {
            AccountService.Basic -> {
                when (accountType) {
                    AccountType.Username -> getUserName(command)
                    else -> command.asFailure(PIMSError.InvalidParams("type"))
                }
            }

            AccountService.Strong -> {
                when (accountType) {
                    AccountType.IsAccountBlocked -> isAccountBlocked(command)
                    AccountType.IsDeviceActivated -> isDeviceActivated(command)
                    else -> command.asFailure(PIMSError.InvalidParams("type"))
                }
            }
        }
    }

    /**
     * Forwards the command name and its filtered parameters to the authentication UI, then
     * suspends until the response callback fires.
     */
    internal suspend fun getUserName(command: Command): Command = suspendCancellableCoroutine { continuation ->
        authentUI.get(command.name.name, command.parameters.filterNotNullValues()) { response ->
            debug("get::getUserName", "$response")
            when {
                response.isSuccess() -> {
                    // On success, the payload stores "type" and puts the "username" field from the
                    // response's "result" map under the Username value as key.
                    command.asSuccess(
                        hashMapOf(
                            "type" to AccountType.Username.value,
                            AccountType.Username.value to (response["result"] as Map<String, Any?>)["username"],
                        )
                    )
                    continuation.resume(command)
                }

                // This branch is the exact opposite of the success branch, so every response
                // resumes the continuation exactly once.
                !response.isSuccess() -> {
                    continuation.resume(command.asFailure(response))
                }
            }
        }
    }

    /**
     * On success, the payload holds "type" and the Boolean activation flag keyed by the
     * IsDeviceActivated value. On failure, the AMError is attached to the failed command.
     */
    internal suspend fun isDeviceActivated(command: Command): Command = suspendCancellableCoroutine { continuation ->
        authenticationManager.isDeviceActivated(object : AMDeviceStatusCallback {
            override fun onFailure(error: AMError) {
                warning("get::isDeviceActivated", "error: $error")
                continuation.resume(command.asFailure(error))
            }

            override fun onSuccess(isActivated: Boolean) {
                debug("get::isDeviceActivated", "isActivated: $isActivated")
                continuation.resume(
                    command.asSuccess(
                        hashMapOf(
                            "type" to AccountType.IsDeviceActivated.value,
                            AccountType.IsDeviceActivated.value to isActivated
                        )
                    )
                )
            }
        })
    }

    /**
     * Reports the lock status as the AMLockedStatus constant's name string, not as a Boolean,
     * keyed by the IsAccountBlocked value.
     */
    internal suspend fun isAccountBlocked(command: Command): Command = suspendCancellableCoroutine { continuation ->
        authenticationManager.isAccountLocked(object : CheckAccountCallback {
            override fun onFailure(error: AMError) {
                warning("get::isAccountBlocked", "error: $error")
                continuation.resume(command.asFailure(error))
            }

            override fun onSuccess(status: AMLockedStatus) {
                debug("get::isAccountBlocked", "")
                continuation.resume(
                    command.asSuccess(
                        hashMapOf(
                            "type" to AccountType.IsAccountBlocked.value,
                            AccountType.IsAccountBlocked.value to status.name
                        )
                    )
                )
            }
        })
    }
}
