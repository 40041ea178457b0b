/*
 * Registers the contact sheet view model and its use case as Koin factories, with each constructor
 * argument resolved by type through get().
 */
package com.base.framework.di

import com.base.domain.usecases.ContactSheetUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.view.viewmodel.ContactSheetFragmentViewModel
import org.koin.dsl.module

val vmContactSheetModule = module {
    factory { ContactSheetFragmentViewModel(get(), get(), get()) }
}

val domainContactSheetModule = module {
    // factory creates a new instance on every request, so callers never share state.
    factory { ContactSheetUseCase(get(), get(), get(), get(), get()) }
}
