/*
 * Contract for a drive-mode engine: a drive-state flow, its required permissions and a suspending
 * routine.
 */
package com.lantera.amimobilemodule.tool_drive.repository.engine.interfaces

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

interface IDriveModeEngine {

    fun isDriveModeFlow(): Flow<Boolean>

    fun getPermissionList(): List<String>

    suspend fun startRoutine(scope: CoroutineScope)
}
