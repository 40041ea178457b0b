/*
 * Declares three Koin modules that form a dependency chain: the view models take use cases, and
 * the use cases take the shared-preference repository, which another loaded module must provide.
 * The SDK call contract is bound to its implementation.
 */
package com.peldeto.mym.o2x.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.o2x.domain.usecases.GetO2xPhoneSOSUseCase
import com.peldeto.mym.o2x.domain.usecases.GetPlayStoreUrlUseCase
import com.peldeto.mym.o2x.view.fragments.AMIPlaySDKCallContractImpl
import com.peldeto.mym.o2x.view.viewmodels.ContactO2XFragmentViewModel
import com.peldeto.mym.o2x.view.viewmodels.PlayViewModel
import com.peldeto.mym.o2xcontract.AMIPlaySDKCallContract
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmO2xModules = module {
    viewModel { ContactO2XFragmentViewModel(get<GetO2xPhoneSOSUseCase>()) }
    viewModel { PlayViewModel(get<GetPlayStoreUrlUseCase>()) }
}

/**
 * factory builds a new use case on every injection; this suits these use cases, which keep only
 * the repository reference.
 */
val domainO2XModule = module {
    factory { GetO2xPhoneSOSUseCase(get<SharedPreferenceRepository>()) }
    factory { GetPlayStoreUrlUseCase(get<SharedPreferenceRepository>()) }
}

val amiPlaySDKModule = module {
    // single shares one instance for the whole Koin context. It is registered under the contract
    // type, so consumers resolve the interface.
    single<AMIPlaySDKCallContract> { AMIPlaySDKCallContractImpl() }
}
