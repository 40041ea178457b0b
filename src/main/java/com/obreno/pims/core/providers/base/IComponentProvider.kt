package com.obreno.pims.core.providers.base

import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.errors.PIMSError
import kotlinx.coroutines.flow.Flow

/**
 * Resolves the commands of one PIMS api (one [com.obreno.pims.core.model.command.CommandName]):
 * each operation returns the command with its status, result or error filled in.
 */
interface IComponentProvider {

    @Throws(PIMSError::class)
    suspend fun get(command: Command): Command

    @Throws(PIMSError::class)
    suspend fun set(command: Command): Command

    @Throws(PIMSError::class)
    suspend fun subscribe(command: Command): Flow<Command>

    @Throws(PIMSError::class)
    suspend fun unsubscribe(command: Command): Command
}
