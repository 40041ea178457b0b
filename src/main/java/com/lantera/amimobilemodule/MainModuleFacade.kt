/*
 * Registers the module's application-wide singletons (cache, network provider, repositories,
 * preferences) with Koin during init and reports the runtime permissions it needs. Anything that
 * resolves these types from Koin depends on init having run first, and startRoutines adds no
 * behaviour beyond the interface's default.
 */
package com.lantera.amimobilemodule

import android.Manifest
import android.content.Context
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.basics_common.commons.common.InternalCache
import com.lantera.amimobilemodule.persistence.ContactPreferences
import com.lantera.amimobilemodule.persistence.Preferences
import com.lantera.amimobilemodule.repository.AppRepository
import com.lantera.amimobilemodule.repository.ContactRepository
import com.lantera.amimobilemodule.repository.ExternalInfoRepository
import com.lantera.amimobilemodule.repository.RadioOnboardingRepository
import com.lantera.amimobilemodule.repository.StartupRepository
import com.lantera.amimobilemodule.repository.network.CMSNetworkProvider
import kotlinx.coroutines.CoroutineScope
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

/**
 * app facade accessing core layer
 */
object MainModuleFacade: ISubModuleFacade {

    /**
     * Delegates straight to the interface's default implementation.
     */
    override suspend fun startRoutines(context: Context, scope: CoroutineScope) {
       super.startRoutines(context, scope)
    }

    override suspend fun init(context: Context) {
        // The application context is captured so that these long-lived singletons do not keep an
        // Activity alive.
        val appContext = context.applicationContext
        // Adds to an already started Koin context; each single is built lazily on first lookup and
        // then shared.
        loadKoinModules(module {
            // shared objects dedicated to - application scope objects

            single{ InternalCache() }

            single{ CMSNetworkProvider() }

            single{ ContactRepository(appContext) }

            single{ ContactPreferences(appContext) }

            single{ Preferences(appContext) }

            single{ AppRepository(appContext) }

            single { StartupRepository(appContext) }

            single{ RadioOnboardingRepository() }

            single{ ExternalInfoRepository() }
        })
    }

    /**
     * Both are dangerous permissions that must be granted at runtime.
     */
    override fun getPermissionRequiredList(): List<String> {
        return listOf(
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
        )
    }

    override fun closeCurrentSession() {
        // not used
    }


}
