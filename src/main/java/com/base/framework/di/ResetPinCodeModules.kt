/*
 * Koin modules for the reset pin form screen: the view model takes the form use case, a biometric
 * check, the user repository and error propagation, each resolved by type.
 */
package com.base.framework.di

import com.base.domain.repository.UserRepository
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.ResetCodePinFormUseCase
import com.base.domain.usecases.biometric.IsBiometricConfiguredUseCase
import com.base.view.viewmodel.ResetCodePinFormFragmentViewmodel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmResetPinCodeModules = module {
    viewModel {
        ResetCodePinFormFragmentViewmodel(
            get<ResetCodePinFormUseCase>(),
            get<IsBiometricConfiguredUseCase>(),
            get<UserRepository>(),
            get<PropagateErrorUseCase>()
        )
    }
}

val domainResetPinCode = module {
    // Each injection gets a new use case, whose argument is resolved by type from the graph.
    factory { ResetCodePinFormUseCase(get()) }
}
