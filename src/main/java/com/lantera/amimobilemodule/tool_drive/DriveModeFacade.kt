/*
 * Registers the drive module's activity detection handler, location detection handler and
 * repository as Koin singletons, then serves the sub-module lifecycle calls by fetching that
 * repository from the global Koin container. Because `startRoutines` and
 * `getPermissionRequiredList` look the repository up through `GlobalContext`, `init` must run
 * first or those lookups find no definition.
 */
package com.lantera.amimobilemodule.tool_drive

import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.tool_drive.repository.DriveRepository
import com.lantera.amimobilemodule.tool_drive.repository.handler.ActivityDetectionHandler
import com.lantera.amimobilemodule.tool_drive.repository.handler.LocationDetectionHandler
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object DriveModeFacade: ISubModuleFacade {
    override fun closeCurrentSession() {
        super.closeCurrentSession()
    }

    override suspend fun init(context: Context) {
        //Register the drive module's singletons in Koin
        val appContext = context.applicationContext
        loadKoinModules(module {
            single { ActivityDetectionHandler(appContext) }
            single { LocationDetectionHandler() }
            single { DriveRepository() }
        })
    }

    override suspend fun startRoutines(context: Context, coroutineScope: CoroutineScope) {
        val modulesScope = GlobalContext.get()
        modulesScope.get<DriveRepository>().startRoutine()
    }

    override fun getPermissionRequiredList(): List<String> {
        val modulesScope = GlobalContext.get()
        // Resolves the same single `DriveRepository` instance that `startRoutines` uses.
        return modulesScope.get<DriveRepository>().getPermissionList()
    }
}
