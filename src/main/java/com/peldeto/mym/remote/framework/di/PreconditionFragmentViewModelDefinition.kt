/*
 * A Koin definition for PreconditionFragmentViewModel. Its only constructor argument,
 * isFirstUseOfPrecondUseCase, is resolved by type from the Scope parameter named viewModel.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.PreconditionFragmentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreconditionFragmentViewModelDefinition : Function2<Scope, ParametersHolder, PreconditionFragmentViewModel> {
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = PreconditionFragmentViewModel(
        isFirstUseOfPrecondUseCase = viewModel.get()
    )
}
