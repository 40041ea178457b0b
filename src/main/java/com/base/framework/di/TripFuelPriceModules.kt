/*
 * Declares Koin modules wiring the trip fuel price dialog: view model from use case, use case from
 * UnitServiceRepository.
 */
package com.base.framework.di

import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.TripFuelPriceDialogUseCase
import com.base.view.viewmodel.TripFuelPriceDialogViewModel
import org.koin.dsl.module

val vmTripFuelPriceModules = module {
    // factory yields a fresh instance on each resolution.
    factory {
        TripFuelPriceDialogViewModel(
            get<TripFuelPriceDialogUseCase>()
        )
    }
}


val domainTripFuelPriceModules = module {
    factory {
        TripFuelPriceDialogUseCase(
            get<UnitServiceRepository>()
        )
    }
}
