/*
 * Declares the Koin modules of the LEV feature in three layers: view models, use cases and data.
 * Each get() is resolved from the graph by the type of the constructor parameter it fills.
 * Repositories are factories and use cases are factories, so every injection builds a new object.
 * All of them wrap the same single data sources, so any state those data sources hold is shared
 * app-wide. No module is created at start; instances are built on first request, and
 * androidContext() needs Koin to have been started with an Android context.
 */
package com.peldeto.mym.lev.framework.di

import com.peldeto.mym.lev.data.datasources.AirConditionDataSource
import com.peldeto.mym.lev.data.datasources.LevDataSource
import com.peldeto.mym.lev.data.datasources.LevDemoManagerDataSource
import com.peldeto.mym.lev.data.datasources.LevRemoteServiceManagerDataSource
import com.peldeto.mym.lev.data.repository.impl.AirConditionRepositoryImpl
import com.peldeto.mym.lev.data.repository.impl.LevRepositoryImpl
import com.peldeto.mym.lev.domain.repository.AirConditionRepository
import com.peldeto.mym.lev.domain.repository.LevRepository
import com.peldeto.mym.lev.domain.usecases.AirConditionStatusUseCase
import com.peldeto.mym.lev.domain.usecases.ChargingStatusUseCase
import com.peldeto.mym.lev.domain.usecases.FullElectricVehicleUseCase
import com.peldeto.mym.lev.domain.usecases.LevVehicleInformationUseCase
import com.peldeto.mym.lev.framework.datasources.impl.AirConditionDataSourceImpl
import com.peldeto.mym.lev.framework.datasources.impl.LevDataSourceImpl
import com.peldeto.mym.lev.framework.datasources.impl.LevDemoManagerDataSourceImpl
import com.peldeto.mym.lev.framework.datasources.impl.LevRemoteServiceManagerDataSourceImpl
import com.peldeto.mym.lev.view.viewmodels.AirConditionStatusViewModel
import com.peldeto.mym.lev.view.viewmodels.ChargingStatusViewModel
import com.peldeto.mym.lev.view.viewmodels.LEVDashboardFragmentViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** The view models of the LEV screens (charging, air conditioning, LEV dashboard). */
val vmChargingStatusModules = module(createdAtStart = false) {
    // Koin's viewModel definitions keep one instance per owning screen, so the instance survives
    // configuration changes.
    viewModel { ChargingStatusViewModel(get()) }
    viewModel { AirConditionStatusViewModel(get()) }
    // Its four dependencies are resolved by type, so any new constructor parameter needs another
    // get() here.
    viewModel { LEVDashboardFragmentViewModel(get(), get(), get(), get()) }
}

/** Their use cases; a new one on each injection. */
val domainChargingStatusModules = module(createdAtStart = false) {
    factory { ChargingStatusUseCase(get(), get()) }
    factory { AirConditionStatusUseCase(get(), get(), get()) }
    factory { LevVehicleInformationUseCase(get(), get(), get(), get()) }
    factory { FullElectricVehicleUseCase(get(), get()) }
}

/**
 * The LEV repositories and data sources. The data sources are single instances: LevDataSourceImpl
 * keeps the latest LEV information of each car, AirConditionDataSourceImpl listens to the bus.
 */
val dataLevModules = module(createdAtStart = false) {
    // A new repository on each injection, wired to the single data sources declared below.
    factory<LevRepository> { LevRepositoryImpl(get(), get(), get(), get()) }
    factory<AirConditionRepository> { AirConditionRepositoryImpl(get()) }
    single<LevDataSource> { LevDataSourceImpl() }
    single<LevDemoManagerDataSource> { LevDemoManagerDataSourceImpl(androidContext(), get()) }
    // Its get() supplies the EventBus, and because this is a single, every refresh listener
    // registers on that one bus instance.
    single<LevRemoteServiceManagerDataSource> { LevRemoteServiceManagerDataSourceImpl(androidContext(), get()) }
    // Kept single so that the bus registration checked by isRegistered in register() and
    // unregister() belongs to one object.
    single<AirConditionDataSource> { AirConditionDataSourceImpl(get()) }
}
