package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.errors.PIMSError
import com.obreno.pims.core.tools.extensions.verbose
import kotlinx.coroutines.flow.Flow

/**
 * Basic implementation of [provider component][IProvider] for commands resolution.
 */
internal abstract class BaseProvider : IProvider {

    // region life cycle

    /**
     * Gets the [IComponentProvider] resolving the given [CommandName].
     *
     * @property name - the name of the command to resolve.
     */
    @Throws(PIMSError.InvalidParams::class)
    internal abstract fun getProvider(name: CommandName): IComponentProvider

    // endregion

    // region IProvider

    /**
     * Resolves Get commands.
     *
     * @property command - The Get command to be resolved by the provider.
     */
    override suspend fun get(command: Command): Command {

        // Logged before the lookup, so commands with an unsupported name still appear in the log.
        verbose("get", "command: ${command.serialize()}")

        // getProvider may throw before the component is reached; that exception propagates to the
        // caller rather than becoming a failure command.
        return getProvider(command.name).get(command)
    }

    /**
     * Resolves Set commands.
     *
     * @property command - The Set command to be resolved by the provider.
     */
    override suspend fun set(command: Command): Command {

        verbose("set", "command: ${command.serialize()}")

        // Dispatch only by command name; the component decides whether Set is supported.
        return getProvider(command.name).set(command)
    }

    /**
     * Resolves Subscribe commands.
     *
     * @property command - The Subscribe command to be resolved by the provider.
     */
    override suspend fun subscribe(command: Command): Flow<Command> {

        verbose("subscribe", "command: ${command.serialize()}")

        // The returned Flow comes straight from the component; nothing is wrapped or caught here.
        return getProvider(command.name).subscribe(command)
    }

    /**
     * Resolves Unsubscribe commands.
     *
     * @property command - The Unsubscribe command to be resolved by the provider.
     */
    override suspend fun unsubscribe(command: Command): Command {

        verbose("unsubscribe", "command: ${command.serialize()}")

        // Same name-based dispatch as get.
        return getProvider(command.name).unsubscribe(command)
    }

    // endregion

}
