/*
 * Declares Koin factory modules for the mileage-edit dialog view model and its two use cases, so
 * each injection builds a new instance.
 */
package com.base.framework.di

import com.base.domain.usecases.EditCarMileageDataDialogUseCase
import com.base.domain.usecases.EditCarMileageDialogUseCase
import com.base.view.viewmodel.EditCarMileageDialogViewModel
import org.koin.dsl.module

val vmEditCarMileageDialogViewModel = module {
    factory { EditCarMileageDialogViewModel(get<EditCarMileageDialogUseCase>(), get<EditCarMileageDataDialogUseCase>()) }

}

val usecaseEditCarMileageDialogUseCase = module {
    // All three arguments are inferred by type, and each must be bound in a loaded module or
    // resolution fails.
    factory { EditCarMileageDialogUseCase(get(), get(), get()) }
}

val usecasedomainTripFuelPriceModules = module {
    factory { EditCarMileageDataDialogUseCase(get()) }
}
