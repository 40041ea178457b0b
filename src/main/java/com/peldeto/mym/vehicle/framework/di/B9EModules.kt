/*
 * Declares three Koin modules for one feature: a view model, a use case that combines the feature
 * repository with the car repository, and a data source built from app parameters and culture
 * settings.
 */
package com.peldeto.mym.vehicle.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.Parameters
import com.peldeto.mym.vehicle.data.datasources.impl.B9EDataSource
import com.peldeto.mym.vehicle.data.repository.impl.B9ERepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.B9ERepository
import com.peldeto.mym.vehicle.domain.usecases.B9EUseCase
import com.peldeto.mym.vehicle.framework.datasources.impl.B9EDataSourceImpl
import com.peldeto.mym.vehicle.view.viewmodel.B9EFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmB9EModules = module {
    viewModel { B9EFragmentViewModel(get(), get<GetCurrentBrandUseCase>()) }
}

val domainB9EModules = module {
    // Bound to the interface type, so any request for B9ERepository gets a fresh B9ERepositoryImpl
    // on each lookup.
    factory<B9ERepository> { B9ERepositoryImpl(get()) }

    factory { B9EUseCase(get<B9ERepository>(), get<CarRepository>()) }
}

val dataB9EModules = module {
    // Neither dependency is declared here, so another loaded module must provide both or
    // resolution fails at runtime.
    factory<B9EDataSource> { B9EDataSourceImpl(get<Parameters>(), get<CultureConfigurationService>()) }
}
