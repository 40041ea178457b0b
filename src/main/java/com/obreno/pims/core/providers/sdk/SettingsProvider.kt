/*
 * Resolves Set commands that register or clear a push token held in memory. The action parameter
 * is read first and matched case-insensitively against SettingsAction; only RegisterPushToken then
 * reads a token. Each validation error becomes a failure command rather than a thrown error, and
 * success returns an empty map. Other commands fall through to the base class.
 */
package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose

/**
 * Provides operations for the Core SDK command name [Settings][CommandName.SDK.Settings].
 *
 */
internal class SettingsProvider : BaseComponentProvider() {

    /**
     * Holds the last registered token; null before any registration and after UnregisterPushToken.
     */
    var pushId: String? = null

    /**
     * Update settings, resolves [Set(payload: model)][CommandApi.Set].
     *
     * @property command - The Set command to be resolved by the provider.
     */
    override suspend fun set(command: Command): Command {

        verbose("set", "command: ${command.serialize()}")

        // read the requested settings action, matched case-insensitively
        val action = try {
            val parameters = command.parameters
            // A missing key or a blank string gives MissingParams, while a non-string value gives
            // InvalidParams.
            if (parameters.isNullOrEmpty() || !parameters.containsKey("action")) {
                throw PIMSError.MissingParams("action")
            }
            val value = parameters["action"] as? String ?: throw PIMSError.InvalidParams("action")
            if (value.isBlank()) {
                throw PIMSError.MissingParams("action")
            }
            // Example: "REGISTERPUSHTOKEN" matches RegisterPushToken; an unknown string gives
            // InvalidParams.
            SettingsAction.values().firstOrNull { it.value.equals(value, ignoreCase = true) }
                ?: throw PIMSError.InvalidParams("action")
        }
        catch (e: PIMSError) {
            return command.asFailure(e)
        }

        when (action) {
            SettingsAction.RegisterPushToken -> {

                try {
                    val parameters = command.parameters
                    if (parameters.isNullOrEmpty() || !parameters.containsKey("token")) {
                        throw PIMSError.MissingParams("token")
                    }
                    val token = parameters["token"] as? String ?: throw PIMSError.InvalidParams("token")
                    if (token.isBlank()) {
                        throw PIMSError.MissingParams("token")
                    }
                    // Stored only after every check passes, so a failed register keeps the
                    // previous token.
                    pushId = token
                }
                catch (e: PIMSError) {
                    return command.asFailure(e)
                }
            }
            SettingsAction.UnregisterPushToken -> {
                pushId = null
            }
        }

        return command.asSuccess(emptyMap())
    }
}
