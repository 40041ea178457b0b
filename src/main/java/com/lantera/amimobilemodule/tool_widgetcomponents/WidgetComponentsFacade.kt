/*
 * Registers this submodule's singletons with Koin and reports the permission it needs. init first
 * builds an AppStateHandler on the main dispatcher, then loads one Koin module in which every
 * other singleton is created lazily from the application context. Callers must run init before
 * injecting any of these types.
 */
package com.lantera.amimobilemodule.tool_widgetcomponents

import android.Manifest
import android.app.Application
import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.tool_widgetcomponents.persistence.UiComponentPreferences
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.WeatherDataRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.GpsStatusHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.RoutineServicePermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.location.LocationRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object WidgetComponentsFacade : ISubModuleFacade {
    override suspend fun init(context: Context) {
        // Built eagerly and on the main thread because init may be resumed on another dispatcher;
        // the other singletons get no such thread switch.
        val appStateHandlerInstance: AppStateHandler = withContext(Dispatchers.Main) {
            AppStateHandler(context.applicationContext as Application)
        }

        // Every singleton keeps the application context rather than the caller's context, so it
        // can live as long as the process.
        val appContext = context.applicationContext
        loadKoinModules(
            module(createdAtStart = false) {
                single<AppStateHandler> {
                    // Hands back the instance made above instead of constructing a new one.
                    appStateHandlerInstance
                }
                single {
                    RoutineServicePermissionHandler(appContext)
                }
                single {
                    PermissionHandler(appContext)
                }
                single {
                    UiComponentPreferences(appContext)
                }
                single {
                    LocationRepository(appContext)
                }
                single {
                    GpsStatusHandler(appContext)
                }
                single {
                    WeatherDataRepository()
                }
            }
        )
    }

    override fun getPermissionRequiredList(): List<String> {
        // Coarse location is the only permission listed; no fine-location permission is requested.
        return listOf(Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}
