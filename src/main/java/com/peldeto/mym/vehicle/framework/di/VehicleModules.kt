/*
 * Registers the vehicle feature's ViewModels, use cases and repository with Koin. Each get() is
 * resolved by parameter type from the whole Koin graph when the instance is built, so a ViewModel
 * pulls use cases, which in turn pull repositories. Module loading order does not matter, but
 * every requested type must be registered before its first resolution.
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.data.repository.impl.VehicleRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.VehicleRepository
import com.peldeto.mym.vehicle.domain.usecases.AddVehicleUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckAppOcrProviderUseCase
import com.peldeto.mym.vehicle.domain.usecases.CheckVinUseCase
import com.peldeto.mym.vehicle.domain.usecases.RedirectToStoreUseCase
import com.peldeto.mym.vehicle.domain.usecases.ScanMyVINUseCase
import com.peldeto.mym.vehicle.view.viewmodel.AddCarActivityViewModel
import com.peldeto.mym.vehicle.view.viewmodel.AddCarHelpVINViewModel
import com.peldeto.mym.vehicle.view.viewmodel.ScanMyVINActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * ViewModel definitions tie each instance to an Android ViewModel owner, so it survives
 * configuration changes.
 */
val vmVehicleModules: Module = module {

    viewModel {
        AddCarHelpVINViewModel(
            parameters = get()
        )
    }

    viewModel {
        AddCarActivityViewModel(
            checkVinUseCase = get(),
            addVehicleUseCase = get(),
            appOcrProviderUseCase = get(),
            redirectToStoreUseCase = get(),
            getCurrentBrandUseCase = get(),
            syncCarUseCase = get(),
            unitServiceRepository = get()
        )
    }

    viewModel {
        ScanMyVINActivityViewModel(
            scanMyVINUseCase = get()
        )
    }

}

val domainModules: Module = module {

    // A factory builds a fresh use case on every injection, so no two ViewModels share one.
    factory {
        AddVehicleUseCase(
            carRepository = get()
        )
    }

    factory {
        ScanMyVINUseCase(
            carRepository = get(),
            stringHelperRepository = get()
        )
    }

    factory {
        CheckVinUseCase(
            carRepository = get(),
            vehicleRepository = get()
        )
    }

    factory {
        CheckAppOcrProviderUseCase(
            vehicleRepository = get()
        )
    }

    factory {
        RedirectToStoreUseCase(
            getCurrentBrandUseCase = get(),
            resourcesRepository = get()
        )
    }

}

val dataModules: Module = module {

    // One VehicleRepositoryImpl is kept for the app and is exposed only as VehicleRepository,
    // which is how CheckVinUseCase and CheckAppOcrProviderUseCase receive it.
    single<VehicleRepository> {
        VehicleRepositoryImpl(
            sharedPreferencesHelper = get(),
            cultureConfigurationService = get()
        )
    }

}
