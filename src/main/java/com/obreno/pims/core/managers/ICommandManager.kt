package com.obreno.pims.core.managers

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.flow.Flow

/**
 * Resolves the commands [PIMSCore] builds, by the group of their name (vehicle, SDK,
 * subscription, authentication).
 */
internal interface ICommandManager {

    suspend fun get(command: Command): Command

    suspend fun set(command: Command): Command

    suspend fun subscribe(command: Command): Flow<Command>

    suspend fun unsubscribe(command: Command): Command
}
