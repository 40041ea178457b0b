/*
 * Declares Koin modules that supply a new dashboard trips view model and use case on each
 * injection, with constructor arguments resolved by type.
 */
package com.peldeto.mym.smartapps.framework.di

import com.peldeto.mym.smartapps.domain.usecases.DashboardTripsUseCase
import com.peldeto.mym.smartapps.view.viewmodel.DashboardTripsViewModel
import org.koin.dsl.module

val vmDashboardTripModules = module {
    factory { DashboardTripsViewModel(get(), get()) }
}

val domainDashboardTripModules = module {
    // Each get() must match a definition in a loaded module, or resolution fails at injection
    // time.
    factory { DashboardTripsUseCase(get(),get(),get()) }
}
