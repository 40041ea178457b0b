/*
 * Registers Koin factories for the trusted phone activity and number fragment view models, each
 * resolving its use cases from the container whenever an instance is requested; both use the
 * connected services and error propagation use cases.
 */
package com.base.framework.di

import com.base.domain.usecases.ConnectedServicesUseCase
import com.base.domain.usecases.GetActivationStepsUseCase
import com.base.domain.usecases.IsEditModeInTrustedPhoneUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.domain.usecases.SetActivationStepsNeedRefreshUseCase
import com.base.view.viewmodel.TrustedPhoneActivityViewModel
import com.base.view.viewmodel.TrustedPhoneNumberFragmentViewModel
import org.koin.dsl.module

val vmTrustedPhoneModules = module {
    factory {
        // Dependencies are resolved in this order, then passed in constructor order
        val connectedServicesUseCase = get<ConnectedServicesUseCase>()
        val setActivationStepsNeedRefreshUseCase = get<SetActivationStepsNeedRefreshUseCase>()
        val isEditModeInTrustedPhoneUseCase = get<IsEditModeInTrustedPhoneUseCase>()
        val getActivationStepsUseCase = get<GetActivationStepsUseCase>()
        val propagateErrorUseCase = get<PropagateErrorUseCase>()
        // Arguments are positional, so they follow the constructor's parameter order rather than
        // the resolution order above.
        TrustedPhoneActivityViewModel(
            getActivationStepsUseCase,
            setActivationStepsNeedRefreshUseCase,
            isEditModeInTrustedPhoneUseCase,
            connectedServicesUseCase,
            propagateErrorUseCase
        )
    }
    // A separate factory, so each request for the fragment view model builds a new one.
    factory {
        TrustedPhoneNumberFragmentViewModel(
            get<ConnectedServicesUseCase>(),
            get<PropagateErrorUseCase>()
        )
    }
}
