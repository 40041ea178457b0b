/*
 * Registers the car-sync use cases with Koin as factories, so each injection builds a fresh
 * instance whose dependencies get() resolves by type. The chain runs from SwitchCarUseCase to
 * SyncCarUseCase, which takes InitializeModulesForCarUseCase and InitializeScanMyCarUseCase.
 * InitializeModulesForCarUseCase in turn takes InitGTMForCarUseCase and
 * SendCarInfoSalesForceUseCase. Every other dependency must be defined in a Koin module loaded
 * alongside this one, or resolution fails when the use case is first requested.
 */
package com.base.framework.di

import com.base.domain.usecases.InitGTMForCarUseCase
import com.base.domain.usecases.InitializeModulesForCarUseCase
import com.base.domain.usecases.InitializeScanMyCarUseCase
import com.base.domain.usecases.IsCarUsingBTAUseCase
import com.base.domain.usecases.SendCarInfoSalesForceUseCase
import com.base.domain.usecases.SwitchCarUseCase
import com.base.domain.usecases.SyncCarUseCase

import org.koin.dsl.module

private val domainSyncCarModules = module {
    factory {
        SyncCarUseCase(
            carUseCase = get(),
            getUserDataForVinUseCase = get(),
            contractUseCase = get(),
            boUserServiceRepository = get(),
            fetchNavCoUseCase = get(),
            carRepository = get(),
            initializeModulesForCarUseCase = get(),
            initializeScanMyCarUseCase = get(),
            clearActivationStepsUseCase = get(),
            getActivationStepsUseCase = get()
        )
    }

    factory {
        InitializeModulesForCarUseCase(
            carRepository = get(),
            tripsProviderRepository = get(),
            boUserServiceRepository = get(),
            initGTMForCarUseCase = get(),
            sendCarInfoSalesForceUseCase = get(),
            btaCodeSecureUtilsRepository = get()
        )
    }

    factory {
        InitializeScanMyCarUseCase(
            sharedPreferenceRepository = get(),
            scanMyCarServiceRepository = get(),
            carRepository = get()
        )
    }

    factory {
        // SyncCarUseCase is also a factory, so each SwitchCarUseCase gets its own SyncCarUseCase
        // rather than sharing one.
        SwitchCarUseCase(
            carUseCase = get(),
            userRepository = get(),
            syncCarUseCase = get(),
            sharedPreferenceRepository = get(),
            vehicleDataAccessUseCase = get(),
            clearActivationStepsUseCase = get(),
            getActivationStepsUseCase = get()
        )
    }

    factory { InitGTMForCarUseCase(get(), get(), get()) }

    factory { SendCarInfoSalesForceUseCase(get(),get()) }

    factory {
        IsCarUsingBTAUseCase(get(), get())
    }
}

/**
 * The module stays private to this file and is exposed only through this list, the form Koin's
 * modules() accepts.
 */
val syncCarModules = listOf(domainSyncCarModules)
