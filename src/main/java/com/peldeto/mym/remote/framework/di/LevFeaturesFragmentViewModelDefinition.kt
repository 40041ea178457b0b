/*
 * Creates LevFeaturesFragmentViewModel for Koin and gives it only the observable remote vehicle
 * info use case, which is fetched from the scope when the definition runs.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.LevFeaturesFragmentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LevFeaturesFragmentViewModelDefinition : Function2<Scope, ParametersHolder, LevFeaturesFragmentViewModel> {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = LevFeaturesFragmentViewModel(
        getRemoteVehicleInfoObservableUseCase = viewModel.get()
    )
}
