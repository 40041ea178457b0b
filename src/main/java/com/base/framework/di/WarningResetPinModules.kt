/*
 * Koin modules that wire the warning reset pin dialog view model and its use case.
 */
package com.base.framework.di

import com.base.domain.usecases.WarningResetPinUseCase
import com.base.view.viewmodel.WarningResetPinDialogFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmWarningResetPinViewModules = module {
    viewModel { WarningResetPinDialogFragmentViewModel(get(), get()) }
}

//domain
val domainWarningResetPinModules = module {
    // Each injection gets a new instance, and its single argument is resolved by type at runtime.
    factory { WarningResetPinUseCase(get()) }
}
