/*
 * Contract for a sub-module in which only init must be implemented; startRoutines,
 * closeCurrentSession and getPermissionRequiredList default to doing nothing or returning an empty
 * list.
 */
package com.lantera.amimobilemodule.arch_sub_module_structure.interfaces

import android.content.Context
import kotlinx.coroutines.CoroutineScope

interface ISubModuleFacade {
    suspend fun init(applicationContext: Context)

    suspend fun startRoutines(applicationContext: Context, scope: CoroutineScope){

    }

    fun getPermissionRequiredList() : List<String> {
        return emptyList()
    }

    fun closeCurrentSession() {}
}
