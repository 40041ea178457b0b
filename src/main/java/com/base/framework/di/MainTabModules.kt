/*
 * Registers Koin definitions for the main tab, two view models and two use cases, with each get()
 * argument resolved from whichever loaded module provides that type.
 */
package com.base.framework.di

import com.base.domain.usecases.GetTripMigrationObserverUseCase
import com.base.domain.usecases.NotifySelectedCarChangedUseCase
import com.base.view.viewmodel.MainTabSharedViewModel
import com.base.view.viewmodel.MainTabViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmMainTabModules = module {
    viewModel { MainTabViewModel(get(), get()) }
    viewModel { MainTabSharedViewModel(get()) }
}

val domainMainTabModules = module {
    // A factory builds a new use case instance on every injection instead of sharing one.
    factory { NotifySelectedCarChangedUseCase(get()) }
    factory { GetTripMigrationObserverUseCase(get()) }
}

val mainTabModulesList = listOf(
    vmMainTabModules,
    domainMainTabModules,
)
