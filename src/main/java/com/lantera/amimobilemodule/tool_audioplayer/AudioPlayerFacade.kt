/*
 * Sets up the audio player sub-module by registering its preferences and repository as Koin
 * singletons when init runs.
 */
package com.lantera.amimobilemodule.tool_audioplayer

import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.tool_audioplayer.persistence.AudioPlayerPreferences
import com.lantera.amimobilemodule.tool_audioplayer.repository.AudioPlayerRepository
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object AudioPlayerFacade: ISubModuleFacade {
    override suspend fun init(context: Context) {
        // Only the application context goes into the long-lived singleton, so it cannot keep an
        // activity context alive.
        val appContext = context.applicationContext
        loadKoinModules(module {
            single {
                // Holds the application context.
                AudioPlayerPreferences(appContext)
            }
            single {
                AudioPlayerRepository
            }
        })
    }
}
