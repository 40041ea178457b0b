package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import kotlinx.coroutines.flow.Flow

/**
 * Resolves the commands of one group of PIMS apis (vehicle, SDK, subscription, authentication)
 * by handing each to the component provider of its name.
 */
internal interface IProvider {

    suspend fun get(command: Command): Command

    suspend fun set(command: Command): Command

    suspend fun subscribe(command: Command): Flow<Command>

    suspend fun unsubscribe(command: Command): Command
}
