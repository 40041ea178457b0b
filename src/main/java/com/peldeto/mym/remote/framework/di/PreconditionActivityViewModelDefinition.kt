/*
 * Builds PreconditionActivityViewModel for Koin from six use cases, all resolved by type from the
 * scope parameter that is named viewModel.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.PreconditionActivityViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreconditionActivityViewModelDefinition : Function2<Scope, ParametersHolder, PreconditionActivityViewModel> {
    /**
     * If any of the six types has no definition, Koin throws inside this call, so the view model
     * is never returned partly built.
     */
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = PreconditionActivityViewModel(
        getRemoteVehicleInfoUseCase = viewModel.get(),
        getRemoteVehicleInfoObservableUseCase = viewModel.get(),
        toggleImmediatePrecondUseCase = viewModel.get(),
        schedulePreconditionUseCase = viewModel.get(),
        getRemoteCommandStatusObservableUseCase = viewModel.get(),
        canAddNewPrecondWithTimingUseCase = viewModel.get()
    )
}
