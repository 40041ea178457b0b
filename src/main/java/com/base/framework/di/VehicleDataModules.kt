/*
 * Koin modules that wire the vehicle data view model and use case, with every constructor argument
 * resolved by type.
 */
package com.base.framework.di

import com.base.domain.usecases.VehicleDataUseCase
import com.base.view.viewmodel.VehicleDataViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmVehicleDataModules = module {
    viewModel { VehicleDataViewModel(get(), get()) }
}

val domainVehicleDataFragmentModules = module {
    // factory builds a new use case on each request; resolution fails at runtime if any of the
    // seven types is unregistered.
    factory { VehicleDataUseCase(get(), get(), get(), get(), get(), get(), get()) }
}
