/*
 * Registers the find-car feature's Koin definitions in three modules (view model, repository and
 * use case, location data source), which callers load through the getter functions. Every
 * constructor argument comes from get(), resolved by type across all loaded modules.
 */
package com.peldeto.mym.vehicle.framework.di

import com.base.data.datasources.BTALocationDataSource
import com.base.framework.datasources.impl.BTALocationDataSourceImpl
import com.peldeto.mym.vehicle.data.repository.impl.FindCarRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.FindCarRepository
import com.peldeto.mym.vehicle.domain.usecases.FindCarUseCase
import com.peldeto.mym.vehicle.view.viewmodel.FindMyCarFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

private val vmFindCarModules = module(createdAtStart = false) {
    viewModel {
        FindMyCarFragmentViewModel(get(), get(), get())
    }
}

private val domainFindCarModules = module(createdAtStart = false) {
    // Bound to the FindCarRepository interface, so consumers must request that type. factory
    // builds a new instance on each resolution.
    factory<FindCarRepository> {
        FindCarRepositoryImpl(get(), get(), get())
    }

    factory {
        FindCarUseCase(get(), get(), get(), get())
    }
}

/**
 * With createdAtStart = false, this single is built on first request rather than at Koin startup.
 */
private val dataFindCarModules = module(createdAtStart = false) {
    // One shared instance for the whole app: the car's location source, as BaseModules defines it.
    single<BTALocationDataSource> {
        BTALocationDataSourceImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}

/**
 * The modules stay private; these getters are the only way to reach them for loading.
 */
fun getVmFindCarModules(): Module = vmFindCarModules
fun getDomainFindCarModules(): Module = domainFindCarModules
fun getDataFindCarModules(): Module = dataFindCarModules
