package com.base.framework.di

import com.base.view.viewmodel.DashboardViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Every get() here is resolved from the other loaded Koin modules when the view model is first
 * requested, so a missing binding fails at that moment rather than at startup.
 */
val vmDashboardModules = module {
    // DashboardViewModel
    viewModel {
        // Named arguments keep each binding tied to its parameter even if the constructor order
        // changes.
        DashboardViewModel(
            dashboardUseCase = get(),
            dashboardCarProtocolUseCase = get(),
            dashboardCarNoProtocolUseCase = get(),
            dashboardCarO2XUseCase = get(),
            dashboardCarOrderUseCase = get(),
            getDistanceUnit = get(),
            chargeDelayCounterUseCase = get(),
            getCurrentBrand = get(),
            getRoundedDistanceUseCase = get(),
            setDiscoverButtonClicked = get(),
            isMileageUnitChanged = get(),
            getUserCarUseCase = get(),
            insertO2XVehicleInfoInDBUseCase = get(),
            o2XInactivityDialogPrefGetSetUseCase = get(),
            startO2XServiceTimerUseCase = get(),
            setO2XPimsTimeOutUseCase = get(),
            updateMileageBOUseCase = get(),
            getMileageUseCase = get(),
            getSelectedCarUseCase = get(),
            remoteVehicleInfoObservableUseCase = get(),
            getRemoteVehicleInfoUseCase = get(),
            isMyAmiPlayEnabled = get(),
            getSelectedCarChangeObservableUseCase = get(),
            getDistanceToMiUseCase = get(),
            getCarMileageUseCase = get()
        )
    }
}
