/*
 * Declares Koin modules that build the unit settings view model and use case, resolving their
 * constructor arguments from the Koin graph.
 */
package com.base.framework.di

import com.base.domain.usecases.UnitSettingsUseCase
import com.base.view.viewmodel.UnitSettingsViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmUnitSettingsModules = module {
    viewModel {
        UnitSettingsViewModel(get())
    }
}

val domainUnitSettingsModules = module {
    // A factory creates a new use case each time one is requested.
    factory {
        UnitSettingsUseCase(
            get(),
            get()
        )
    }
}
