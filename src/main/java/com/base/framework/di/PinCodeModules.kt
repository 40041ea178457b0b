/*
 * Koin modules for the pin code screen: the view model receives both use cases defined below plus
 * an error use case.
 */
package com.base.framework.di

import com.base.domain.usecases.ChangePinCodeUseCase
import com.base.domain.usecases.PinCodeUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.view.viewmodel.PinCodeFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmPinCodeModules = module {
    viewModel {
        PinCodeFragmentViewModel(get<PinCodeUseCase>(), get<ChangePinCodeUseCase>(), get<PropagateErrorUseCase>())
    }
}

val domainPinCode = module {
    // Factory builds a fresh instance on every resolution, and get() resolves the constructor
    // argument by type.
    factory { PinCodeUseCase(get()) }
    factory { ChangePinCodeUseCase(get()) }
}
