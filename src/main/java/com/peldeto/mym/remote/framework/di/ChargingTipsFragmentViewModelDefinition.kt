/*
 * Creates a ChargingTipsFragmentViewModel from two use cases looked up by type in the Koin scope,
 * using the Function2 shape that Koin accepts as a definition.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.ChargingTipsFragmentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChargingTipsFragmentViewModelDefinition : Function2<Scope, ParametersHolder, ChargingTipsFragmentViewModel> {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = ChargingTipsFragmentViewModel(
        getChargingTipsUseCase = viewModel.get(),
        getChargingTipsObservableUseCase = viewModel.get()
    )
}
