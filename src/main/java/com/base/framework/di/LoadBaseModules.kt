/*
 * Functions that start Koin with the Android context and then load or unload groups of modules
 * into it at runtime. startKoin must run before any other function here, because loadKoinModules
 * and unloadKoinModules work on the global context it starts. A definition can be injected only
 * once its module is loaded, so callers must invoke the matching load function first.
 * unloadHomeFragmentModule removes the same two modules that loadHomeFragmentModule adds.
 */
package com.base.framework.di

import android.content.Context
import com.base.authentication.framework.di.authenticationModules
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.unloadKoinModules
import org.koin.core.logger.Level
import org.koin.core.module.Module

fun startKoin(context: Context) {
    startKoin {
        androidLogger(Level.INFO)
        //inject Android context
        androidContext(context)
    }
}
fun loadBaseModules(){
    loadKoinModules(listOf(frameworksModules))
}

fun loadInitialFrameworkModule(){
    // Fixed modules and several module lists are gathered first so that all of them load in a
    // single loadKoinModules call.
    val modules: MutableList<Module> = mutableListOf()
    modules.addAll( listOf(
        initialFrameworkModules,
        vmModules,
        domainModules,
        dataSourceModules,
        observerModules,
        biometricModules,
        domainNavModules,
        dataNavModules
    ))
    modules.addAll( mainTabModulesList )
    modules.addAll(userProfileModules)
    modules.addAll(syncCarModules)
    modules.addAll(dashboardTabModules)
    modules.addAll(webViewDashboardLEDModules)
    modules.addAll(authenticationModules)
    // The car info pair comes from getCarInfoFragmentModule, so this list matches what that
    // function returns.
    modules.addAll(getCarInfoFragmentModule())

    loadKoinModules(modules)
}

fun loadLocationModule(){
    loadKoinModules(locationModules)
}

fun loadHomeFragmentModule(){

    loadKoinModules(
        listOf(
            vmHomeFragmentModules,
            domainHomeFragmentModules
        )
    )

}

fun loadDebugPageModule(){

    loadKoinModules(
        listOf(
            vmDebugPageModule
        )
    )

}

fun getCarInfoFragmentModule(): List<Module> = listOf(
    vmCarInfoFragmentModules,
    domainCarInfoFragmentModules
)

/**
 * Lists the same modules as loadHomeFragmentModule, so the home fragment definitions can be loaded
 * again later.
 */
fun unloadHomeFragmentModule(){
    unloadKoinModules(
        listOf(
            vmHomeFragmentModules,
            domainHomeFragmentModules
        )
    )
}

fun loadRefreshModules() {
    loadKoinModules( refreshDataModules )
}
