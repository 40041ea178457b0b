/*
 * Wires the home screen into Koin: one module builds HomeFragmentViewModel from sixteen injected
 * use cases, and the other registers factory definitions for HomeFragmentUseCase and three related
 * domain use cases. When the view model is requested, Koin resolves each use case from whichever
 * loaded module defines it, so both modules and the remote-feature definitions must be loaded
 * together. If any requested type has no definition in the loaded modules, resolution throws at
 * runtime rather than at compile time.
 */
package com.base.framework.di

import com.base.domain.repository.ContractRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.CarUseCase
import com.base.domain.usecases.CheckLastMileGuidanceVisibilityUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.domain.usecases.GetElectricCarSectionUrlsUseCase
import com.base.domain.usecases.GetIsCarProtocolConnectedObservableUseCase
import com.base.domain.usecases.GetPrivacyNotificationIdUseCase
import com.base.domain.usecases.GetPrivacyStatusObservableUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.domain.usecases.HomeFragmentUseCase
import com.base.domain.usecases.IsOnlyYouEnabledUseCase
import com.base.domain.usecases.IsServiceContractActiveUseCase
import com.base.domain.usecases.SetPrivacyNotificationIdUseCase
import com.base.domain.usecases.SyncCarUseCase
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.view.viewmodel.HomeFragmentViewModel
import org.koin.dsl.module
import org.koin.androidx.viewmodel.dsl.viewModel

val vmHomeFragmentModules = module {
    // The viewModel DSL scopes the instance to the requesting owner's ViewModelStore, so a
    // fragment gets the same view model back across configuration changes instead of rebuilding
    // it.
    viewModel {
        // Dependencies are resolved in this order before being passed to the constructor
        val isOnlyYouEnabledUseCase = get<IsOnlyYouEnabledUseCase>()
        val homeFragmentUseCase = get<HomeFragmentUseCase>()
        val getIsCarProtocolConnectedObservableUseCase = get<GetIsCarProtocolConnectedObservableUseCase>()
        val syncCarUseCase = get<SyncCarUseCase>()
        val getElectricCarSectionUrlsUseCase = get<GetElectricCarSectionUrlsUseCase>()
        val isServiceContractActiveUseCase = get<IsServiceContractActiveUseCase>()
        val getActivationStepsUseCase = get<GetActivationStepsUseCase>()
        val getRemoteVehicleInfoObservableUseCase = get<IGetRemoteVehicleInfoObservableUseCase>()
        val getSelectedCarChangeObservableUseCase = get<GetSelectedCarChangeObservableUseCase>()
        val getSelectedCarUseCase = get<GetSelectedCarUseCase>()
        val getPrivacyNotificationIdUseCase = get<GetPrivacyNotificationIdUseCase>()
        val setPrivacyNotificationIdUseCase = get<SetPrivacyNotificationIdUseCase>()
        val getRemoteCommandStatusObservableUseCase = get<IGetRemoteCommandStatusObservableUseCase>()
        val getCurrentAlertsUseCase = get<GetCurrentAlertsUseCase>()
        val checkLastMileGuidanceVisibilityUseCase = get<CheckLastMileGuidanceVisibilityUseCase>()
        val getPrivacyStatusObservableUseCase = get<GetPrivacyStatusObservableUseCase>()
        // Arguments are positional, so their order must follow the constructor's parameter list,
        // not the resolution order above; for example, the remote vehicle info use case is passed
        // before the activation steps one even though it is resolved after it.
        HomeFragmentViewModel(
            isOnlyYouEnabledUseCase,
            homeFragmentUseCase,
            getIsCarProtocolConnectedObservableUseCase,
            syncCarUseCase,
            getElectricCarSectionUrlsUseCase,
            isServiceContractActiveUseCase,
            getRemoteVehicleInfoObservableUseCase,
            getActivationStepsUseCase,
            getSelectedCarChangeObservableUseCase,
            getSelectedCarUseCase,
            getPrivacyNotificationIdUseCase,
            setPrivacyNotificationIdUseCase,
            getRemoteCommandStatusObservableUseCase,
            getCurrentAlertsUseCase,
            checkLastMileGuidanceVisibilityUseCase,
            getPrivacyStatusObservableUseCase
        )
    }
}

val domainHomeFragmentModules = module {
    // Each factory creates a new instance on every request, so no use case state is shared between
    // view model instances.
    factory {
        // The two untyped get() calls infer their types from the matching constructor parameters,
        // so reordering or retyping those parameters changes what is resolved.
        HomeFragmentUseCase(get<SharedPreferenceRepository>(),
                get<CarUseCase>(),
                get<ContractRepository>(),
                get<ResourcesRepository>(),
                get<UserPreferenceRepository>(),
                get(),
                get())
    }

    factory {
        // The untyped get() takes its type from this constructor's single parameter.
        GetPrivacyNotificationIdUseCase(get())
    }

    factory {
        SetPrivacyNotificationIdUseCase(get())
    }

    factory {
        val carRepository = get<CarRepository>()
        val sharedPreferenceRepository = get<SharedPreferenceRepository>()
        // The repositories are resolved car first, but the constructor takes the shared preference
        // repository first, so these positions must stay in this order.
        CheckLastMileGuidanceVisibilityUseCase(sharedPreferenceRepository, carRepository)
    }
}
