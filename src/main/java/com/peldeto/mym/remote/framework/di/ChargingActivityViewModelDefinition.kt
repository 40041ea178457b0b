/*
 * Builds a ChargingActivityViewModel by taking eleven use cases from the given Koin scope and
 * passing each to its constructor by name. The object matches Koin's definition shape, a function
 * of a Scope and a ParametersHolder, so it can stand where a definition lambda would.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.view.viewmodel.ChargingActivityViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChargingActivityViewModelDefinition : Function2<Scope, ParametersHolder, ChargingActivityViewModel> {
    /**
     * Each get() takes its type from the constructor parameter it fills, so a type with no
     * registered definition fails when this runs, not at compile time.
     */
    override fun invoke(viewModel: Scope, parameters: ParametersHolder) = ChargingActivityViewModel(
        getDistanceUnitUseCase = viewModel.get(),
        getRemoteVehicleInfoUseCase = viewModel.get(),
        getRemoteVehicleInfoObservableUseCase = viewModel.get(),
        getRemoteCommandStatusObservableUseCase = viewModel.get(),
        scheduleChargingUseCase = viewModel.get(),
        switchChargeUseCase = viewModel.get(),
        isChargingTipsFaqEnabledUseCase = viewModel.get(),
        isChargeLocatorOnBoardingAlreadyDisplayedUseCase = viewModel.get(),
        getChargeLocatorServiceUseCase = viewModel.get(),
        updateChargeLocatorOnBoardingStatusUseCase = viewModel.get(),
        getSelectedCarUseCase = viewModel.get()
    )
}
