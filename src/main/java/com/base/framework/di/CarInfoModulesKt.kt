/*
 * Registers Koin dependency definitions for the car info screens: one module supplies two view
 * models and another supplies the use cases they can depend on. Each get() infers its type from
 * the constructor parameter, so both modules must be loaded into the same Koin context as the
 * definitions those types need.
 */
package com.base.framework.di

import com.base.domain.usecases.CarInfoFragmentUseCase
import com.base.domain.usecases.DeleteOrderVehicleUseCase
import com.base.domain.usecases.GetCarUpdateInfoForMapCareUseCase
import com.base.domain.usecases.GetCarUpdateInfoUseCase
import com.base.domain.usecases.GetDistanceToKmUseCase
import com.base.domain.usecases.GetSavedDistanceUnitUseCase
import com.base.domain.usecases.IsCarEligibleForProtocolUseCase
import com.base.domain.usecases.IsNewNavCoUpdateAvailableUseCase
import com.base.domain.usecases.IsVehicleDocumentationShownUseCase
import com.base.domain.usecases.UpdateMileageUseCase
import com.base.view.viewmodel.CarInfoFragmentViewModel
import com.base.view.viewmodel.CardUpdateNavCoFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmCarInfoFragmentModules = module {
    // Ten get() calls resolve at view model creation, and any type without a definition throws
    // then.
    viewModel {
        CarInfoFragmentViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel {
        CardUpdateNavCoFragmentViewModel(get(), get(), get(), get())
    }
}

val domainCarInfoFragmentModules = module {
    // Factories create a new use case instance on every resolution, so no use case state is shared
    // between view models.
    factory {
        CarInfoFragmentUseCase(get(), get())
    }
    factory {
        DeleteOrderVehicleUseCase(get(), get())
    }
    factory {
        IsVehicleDocumentationShownUseCase(get())
    }
    factory {
        UpdateMileageUseCase(get())
    }
    factory {
        GetSavedDistanceUnitUseCase(get())
    }
    factory {
        GetDistanceToKmUseCase(get())
    }
    factory {
        GetCarUpdateInfoUseCase(get(), get())
    }
    factory {
        GetCarUpdateInfoForMapCareUseCase(get(), get())
    }
    factory {
        IsCarEligibleForProtocolUseCase(get())
    }
    factory {
        IsNewNavCoUpdateAvailableUseCase(get(), get())
    }
}
