/*
 * A Koin definition that creates IntroduceChargeLocatorActivityViewModel with a single dependency,
 * getChargeLocatorServiceUseCase, resolved from the Scope parameter, which is named viewModel
 * here.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.IntroduceChargeLocatorActivityViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IntroduceChargeLocatorActivityViewModelDefinition : Function2<Scope, ParametersHolder, IntroduceChargeLocatorActivityViewModel> {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = IntroduceChargeLocatorActivityViewModel(
        getChargeLocatorServiceUseCase = viewModel.get()
    )
}
