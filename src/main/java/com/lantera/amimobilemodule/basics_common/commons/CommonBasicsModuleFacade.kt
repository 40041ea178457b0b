/*
 * Entry point for the sub-module, whose init registers a Koin module with a single InternalCache,
 * so every Koin lookup of InternalCache gets the same instance.
 */
package com.lantera.amimobilemodule.basics_common.commons

import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.basics_common.commons.common.InternalCache
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

internal object CommonBasicsModuleFacade : ISubModuleFacade {

    override suspend fun init(applicationContext: Context) {
        // loadKoinModules adds to a Koin context that is already running, so this must run after
        // Koin has started.
        loadKoinModules(
            module {
                single<InternalCache> { InternalCache() }
            })
    }

}
