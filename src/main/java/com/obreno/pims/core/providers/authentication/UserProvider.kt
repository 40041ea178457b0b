/*
 * Handles user account commands: set reads an "action" parameter, maps it to a UserAction and
 * dispatches it. Login, account creation, login and password updates, and forced login all go
 * through the authentication UI; a successful login or forced login is then followed by
 * strong-authentication setup on the authentication manager. Logout runs its steps in a fixed
 * order: long range remote, HU tokens, the uvs manager, then the authentication UI. Callback-based
 * APIs are wrapped in suspendCancellableCoroutine so each step suspends until its callback fires,
 * and errors come back as failed Commands rather than thrown exceptions.
 */
package com.obreno.pims.core.providers.authentication

import android.content.Context
import com.obreno.mmx.authent.AMError
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.authent.callbacks.ConfigureStrongAuthCallback
import com.obreno.mmx.hutokenmanager.manager.IHUTokenManager
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.uvs.contract.UserVehicleStepsManager
import com.obreno.pims.authentUI.manager.IPimsAuthentUI
import com.obreno.pims.core.model.authentication.UserAction
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asJson
import com.obreno.pims.core.tools.extensions.asMap
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.debug
import com.obreno.pims.core.tools.extensions.filterNotNullValues
import com.obreno.pims.core.tools.extensions.isSuccess
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Component provider for user actions. longRangeRemote is a factory that is invoked on every
 * lrrLogout call rather than held as an instance; the other collaborators are used directly.
 */
internal class UserProvider(private val context: Context,
                            private val pimsConfig: PIMSConfig,
                            private val authentUI: IPimsAuthentUI,
                            private val authenticationManager: IAuthentManager,
                            private val huTokenManager: IHUTokenManager,
                            private val longRangeRemote: () -> LongRangeRemote,
                            private val uvsManager: UserVehicleStepsManager
) : BaseComponentProvider() {

    override suspend fun set(command: Command): Command {
        verbose("set", "command: ${command.serialize()}")
        val action = try {
            val parameters = command.parameters
            // A null or empty parameter map, or one without an "action" key, is reported as a
            // missing parameter.
            if (parameters == null || parameters.isEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val value = parameters["action"]
            // A present but non-String value, such as a number, is an invalid parameter, while a
            // blank string counts as missing.
            if (value !is String) {
                throw PIMSError.InvalidParams("action")
            }
            if (value.isBlank()) {
                throw PIMSError.MissingParams("action")
            }
            // case-insensitive lookup of the action by its value
            val action = try {
                // Matches ignore letter case, so a value that differs from an action's value only
                // in capitalisation still selects that action; no match gives null, which becomes
                // InvalidParams below.
                UserAction.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
            } catch (error: IllegalArgumentException) {
                null
            }
            action ?: throw PIMSError.InvalidParams("action")
        } catch (error: PIMSError) {
            // Every validation error is returned as a failed Command instead of propagating out of
            // set.
            return command.asFailure(error)
        }
        // The when is exhaustive over UserAction: only Logout takes the multi-step logout path,
        // and every other action goes to performAction.
        return when (action) {
            UserAction.Login -> performAction(action, command)
            UserAction.CreateAccount -> performAction(action, command)
            UserAction.UpdateLogin -> performAction(action, command)
            UserAction.UpdatePassword -> performAction(action, command)
            UserAction.Logout -> logout(command)
            UserAction.ForceLogin -> performAction(action, command)
        }
    }


    /**
     * Runs the action through authentUI, then configures strong authentication after a successful login.
     */
    internal suspend fun performAction(action: UserAction, command: Command): Command {
        verbose("performAction", "command: ${command.serialize()}")
        // The command's parameters are copied and given a "context" entry, and filterNotNullValues
        // then drops any null values before they are passed to the authentication UI.
        val params = command.parameters.toMutableMap()
        params["context"] = context
        return suspendCancellableCoroutine<Command> { continuation ->
            authentUI.set(command.name.name, params.filterNotNullValues()) { error ->
                when {
                    // On success the coroutine resumes with the original command object; on error
                    // it resumes with the Command that asFailure returns.
                    error.isSuccess() -> {
                        debug("set::performAction", "")
                        command.asSuccess(emptyMap())
                        continuation.resume(command)
                    }
                    else -> {
                        warning("set::performAction", "error: $error")
                        val failure = command.asFailure(error)
                        continuation.resume(failure)
                    }
                }
            }
        }.let{ command2 ->
            when (action) {
                // Strong auth is configured only when all of these hold: the action is Login or
                // ForceLogin, the UI step Succeeded, the authentication manager has a non-blank
                // userLogin, and both inWebOUrl and macID are non-blank. In that case the function
                // returns from inside this block with the callback's result.
                UserAction.Login, UserAction.ForceLogin -> {
                    if (command2.status == CommandStatus.Succeeded) {
                        val userLogin = authenticationManager.userLogin
                        if (!userLogin.isNullOrBlank()
                                && pimsConfig.inWebOUrl.isNotBlank()
                                && pimsConfig.macID.isNotBlank()) {
                            return suspendCancellableCoroutine { continuation ->
                                authenticationManager.configureStrongAuthWith(
                                        pimsConfig.inWebOUrl,
                                        pimsConfig.macID,
                                        callBack = object : ConfigureStrongAuthCallback {
                                            override fun onSuccess() {
                                                debug("configureStrongAuthWith", "success")
                                                continuation.resume(command2)
                                            }

                                            override fun onFailure(exception: AMError) {
                                                warning("configureStrongAuthWith", "exception: ${exception.asMap().asJson()}")
                                                // The failure is built from the original command
                                                // together with the AMError, so a login that
                                                // succeeded in the UI still returns a failure if
                                                // strong-auth setup fails.
                                                val failure = command.asFailure(exception)
                                                continuation.resume(failure)
                                            }
                                        }
                                )
                            }
                        }
                    }
                }
                else -> {
                }
            }
            // This point is reached whenever strong auth was not configured, including for
            // non-login actions. It logs each condition checked above and then returns the UI
            // result unchanged.
            warning("initializeUI", "configureStrongAuth cancelled")
            warning("initialize", "action: ${action == UserAction.Login}")
            warning("initialize", "status: ${command2.status == CommandStatus.Succeeded}")
            warning("initialize", "userLogin: ${!authenticationManager.userLogin.isNullOrBlank()}")
            warning("initialize", "inWebOUrl: ${pimsConfig.inWebOUrl}")
            warning("initialize", "macID: ${pimsConfig.macID}")
            command2
        }
    }

    internal suspend fun logout(command: Command): Command {
        verbose("logout", "command: ${command.serialize()}")
        // The logout steps run sequentially, and the lrrLogout result is discarded, so the LRR
        // step is awaited but an error there does not stop the remaining steps. Only the
        // userLogout result is returned.
        lrrLogout(command)
        huTokenLogout(command)
        uvsLogout(command)
        return userLogout(command)
    }

    internal suspend fun userLogout(command: Command): Command {
        verbose("userLogout", "command: ${command.serialize()}")
        val params = command.parameters.toMutableMap()
        params["context"] = context
        return suspendCancellableCoroutine { continuation ->
            authentUI.set(command.name.name, params.filterNotNullValues()) { error ->
                when {
                    error.isSuccess() -> {
                        debug("set::logout", "")
                        command.asSuccess(emptyMap())
                        // Resuming only while the continuation is active means a callback that
                        // arrives after cancellation, or a second callback, does not resume it
                        // again.
                        if (continuation.isActive) {
                            continuation.resume(command)
                        }
                    }
                    else -> {
                        warning("set::logout", "error: $error")
                        if (continuation.isActive) {
                            val failure = command.asFailure(error)
                            continuation.resume(failure)
                        }
                    }
                }
            }
        }
    }

    internal suspend fun lrrLogout(command: Command): Command {
        verbose("LRRLogout", "command: ${command.serialize()}")
        // Both LRR callbacks resume the coroutine, so an LRR error is returned as a failed Command
        // and never thrown.
        return suspendCancellableCoroutine { continuation ->
            longRangeRemote().logout(object : LRRLogoutCallback {
                override fun onError(error: LRRError) {
                    warning("set::logout", "error: $error")
                    val failure = command.asFailure(error)
                    continuation.resume(failure)
                }

                override fun onSuccess() {
                    debug("set::logout", "")
                    command.asSuccess(emptyMap())
                    continuation.resume(command)
                }
            })
        }
    }

    /**
     * Runs synchronously and takes no callback; the command is used only for logging.
     */
    internal fun huTokenLogout(command: Command) {
        verbose("HuTokenLogout", "command: ${command.serialize()}")
        huTokenManager.removeAllTokensForCurrentUser()
    }

    /**
     * Also synchronous with no result; the command only appears in the log line.
     */
    internal fun uvsLogout(command: Command) {
        verbose("uvsLogout", "command: ${command.serialize()}")
        uvsManager.logout()
    }

}
