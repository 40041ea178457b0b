package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow

/**
 * Basic implementation of [provider component][IComponentProvider] for commands resolution.
 */
abstract class BaseComponentProvider : IComponentProvider {

    // region IComponentProvider

    /**
     * Resolves Get commands.
     *
     * @property command - The Get command to be resolved by the provider.
     */
    @Throws(PIMSError.InvalidParams::class)
    override suspend fun get(command: Command): Command {

        verbose("get", "command: ${command.serialize()}")

        // Default for any operation a subclass does not override: the command is logged, then
        // rejected with InvalidParams instead of being answered.
        throw PIMSError.InvalidParams("api")
    }

    /**
     * Resolves Set commands.
     *
     * @property command - The Set command to be resolved by the provider.
     */
    @Throws(PIMSError.InvalidParams::class)
    override suspend fun set(command: Command): Command {

        verbose("set", "command: ${command.serialize()}")

        // Same default rejection as get; subclasses override only what they support.
        throw PIMSError.InvalidParams("api")
    }

    /**
     * Resolves Subscribe commands.
     *
     * @property command - The Subscribe command to be resolved by the provider.
     */
    @Throws(PIMSError.InvalidParams::class)
    override suspend fun subscribe(command: Command): Flow<Command> {

        verbose("subscribe", "command: ${command.serialize()}")

        // Throws before any Flow exists, so the error reaches the caller at the call itself, not
        // during collection.
        throw PIMSError.InvalidParams("api")
    }

    /**
     * Resolves Unsubscribe commands.
     *
     * @property command - The Unsubscribe command to be resolved by the provider.
     */
    @Throws(PIMSError.InvalidParams::class)
    override suspend fun unsubscribe(command: Command): Command {

        verbose("unsubscribe", "command: ${command.serialize()}")

        // Same default rejection as get.
        throw PIMSError.InvalidParams("api")
    }

    // endregion
}
