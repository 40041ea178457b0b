/*
 * Declares Koin modules for the connected-services feature: one registers view models whose
 * constructor arguments Koin resolves from other loaded modules, and another registers the use
 * case, built from nine repositories and one other use case.
 */
package com.base.framework.di

import com.base.domain.repository.CarProtocolRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ContractRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PimsRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SettingsRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.SetActivationStepsNeedRefreshUseCase
import com.base.view.viewmodel.CarKeyActivityViewModel
import com.base.view.viewmodel.ConnectedServicesDetailSharedViewModel
import com.base.view.viewmodel.ConnectedServicesViewModel
import com.base.view.viewmodel.ContractDetailViewModel
import com.base.view.viewmodel.GuidePlaceHolderRefactoFragmentViewModel
import com.base.view.viewmodel.GuideRefactoFragmentViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmConnectedServicesViewModules = module {
    // Each get() is resolved by its constructor parameter's type, so every such type must be
    // registered in some loaded module or creation fails when the view model is first requested.
    viewModel { ConnectedServicesViewModel(get(), get()) }
    viewModel { ContractDetailViewModel(get(), get(), get(), get()) }
    viewModel { ConnectedServicesDetailSharedViewModel() }
    viewModel { CarKeyActivityViewModel(get(), get(), get()) }
    viewModel { GuideRefactoFragmentViewModel() }
    viewModel { GuidePlaceHolderRefactoFragmentViewModel() }
}

/**
 * With override = true, a definition here may replace an earlier one for the same type instead of
 * failing at load.
 */
val domainConnectedServicesModules = module(override = true) {
    factory {
        // The factory builds a fresh instance on every request, and the explicit type arguments
        // fix which repository fills each position.
        ConnectedServicesUseCase(
                get<CarRepository>(),
                get<SettingsRepository>(),
                get<ContractRepository>(),
                get<SharedPreferenceRepository>(),
                get<ResourcesRepository>(),
                get<UserRepository>(),
                get<MymUserCarBOEligibilityRepository>(),
                get<PimsRepository>(),
                get<CarProtocolRepository>(),
                get<SetActivationStepsNeedRefreshUseCase>()


        )
    }
}

/**
 * Holds no definitions, so loading it registers nothing.
 */
val dataConnectedServicesModule = module {

}
