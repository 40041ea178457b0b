/*
 * Creates RemoteCommandFragmentViewModel for Koin and hands it seven use cases from the scope: two
 * observable streams, four send-command use cases and the locked-state check.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.RemoteCommandFragmentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RemoteCommandFragmentViewModelDefinition : Function2<Scope, ParametersHolder, RemoteCommandFragmentViewModel> {
    /**
     * Each get() infers its type from the named parameter it fills, so changing a parameter's type
     * changes which definition is looked up.
     */
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = RemoteCommandFragmentViewModel(
        getRemoteVehicleInfoObservableUseCase = viewModel.get(),
        getRemoteCommandStatusObservableUseCase = viewModel.get(),
        sendHornCommandUseCase = viewModel.get(),
        sendLightCommandUseCase = viewModel.get(),
        sendLockCommandUseCase = viewModel.get(),
        sendUnlockCommandUseCase = viewModel.get(),
        isVehicleLockedUseCase = viewModel.get()
    )
}
