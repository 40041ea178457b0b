package com.obreno.pims.core.providers.sdk

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.providers.base.BaseComponentProvider
import com.obreno.pims.core.tools.extensions.asFailure
import com.obreno.pims.core.tools.extensions.asSuccess
import com.obreno.pims.core.tools.extensions.verbose
import com.obreno.pims.core.tools.extensions.warning

/**
 * Provides operations for the Core SDK command name [Configuration][CommandName.SDK.Configuration].
 *
 */
internal class ConfigurationProvider internal constructor(private val updateConfig: (PIMSConfig) -> Unit) : BaseComponentProvider() {

    /**
     * Read command, resolves [Get(env info)][CommandApi.Get].
     *
     * @property command - The Get command to be resolved by the provider.
     */
    override suspend fun get(command: Command): Command {

        verbose("get", "command: ${command.serialize()}")

        return command.asSuccess(command.environmentSummary)
    }

    /**
     * Write command, resolves [Set(env info: entity)][CommandApi.Set].
     *
     * @property command - The Set command to be resolved by the provider.
     */
    override suspend fun set(command: Command): Command {

        verbose("set", "command: ${command.serialize()}")

        // Nothing to merge, so the config is neither rebuilt nor pushed to updateConfig.
        if (command.parameters.isNullOrEmpty()) {
            return command.asSuccess(emptyMap())
        }

        try {
            // Parameters override matching keys of the current summary, e.g. summary {a:1, b:2}
            // plus parameters {b:3} gives {a:1, b:3}.
            val config = command.environmentSummary.toMutableMap().apply {
                putAll(command.parameters as Map<String, Any>)
            }.let {
                PIMSConfig.create(it)
            }
            // Reached only when PIMSConfig.create succeeded, so a rejected config leaves the
            // callback uncalled and the summary unchanged.
            updateConfig(config)
            // Runs after the callback; the summary is replaced by the raw form of the validated
            // config.
            command.environmentSummary = config.raw
            return command.asSuccess(emptyMap())
        }
        catch (e: PIMSError) {

            // Only PIMSError becomes a failure command; any other exception propagates.
            warning("set", "exception: ${e.localizedMessage}")

            return command.asFailure(e)
        }
    }
}
