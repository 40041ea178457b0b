/*
 * Declares three Koin modules that together build the dashboard screen: one shared dashboard data
 * source, use cases created fresh on each request, and a DashboardViewModel assembled from them.
 * Each get() resolves a dependency by the type its receiving parameter expects, at the moment the
 * instance is created. All three modules, plus those supplying the other requested types, must be
 * loaded into the same Koin container before the view model is first requested, or resolution
 * fails then.
 */
package com.base.framework.di

import com.base.data.datasources.DashboardDataSource
import com.base.domain.usecases.GetRoundedDistanceUseCase
import com.base.domain.usecases.GetUserCarUseCase
import com.base.domain.usecases.dashboard.DashboardCarProtocolUseCase
import com.base.domain.usecases.dashboard.DashboardUseCase
import com.base.domain.usecases.o2c.ChargeDelayCounterUseCase
import com.base.domain.usecases.o2c.GetLastObservedO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.GetO2XLastVehicleInformationUseCase
import com.base.domain.usecases.o2c.IsChargeLocatorServiceAvailableUseCase
import com.base.domain.usecases.o2c.IsO2XServiceStartedUseCase
import com.base.domain.usecases.o2c.O2XInactivityDialogPrefGetSetUseCase
import com.base.domain.usecases.o2c.StartO2XServiceUseCase
import com.base.domain.usecases.o2c.StopO2XServiceUseCase
import com.base.framework.datasources.impl.DashboardDataSourceImpl
import com.base.view.viewmodel.DashboardViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmDashboardModules = module {
    // DashboardViewModel
    viewModel {
        // Named arguments tie each get() to its parameter, so Koin infers every requested type
        // from that parameter, and reordering the constructor does not break this wiring.
        DashboardViewModel(
            dashboardUseCase = get(),
            dashboardCarProtocolUseCase = get(),
            dashboardCarNoProtocolUseCase = get(),
            dashboardCarO2XUseCase = get(),
            dashboardCarOrderUseCase = get(),
            getDistanceUnitUseCase = get(),
            chargeDelayCounterUseCase = get(),
            brandUseCase = get(),
            getRoundedDistanceUseCase = get(),
            setDiscoverButtonClickedUseCase = get(),
            isMileageUnitChangedUseCase = get(),
            getUserCarUseCase = get(),
            insertO2XVehicleInfoInDBUseCase = get(),
            o2XInactivityDialogPrefGetSetUseCase = get(),
            startO2XServiceTimerUseCase = get(),
            setO2XPimsTimeOutUseCase = get(),
            updateMileageBOUseCase = get(),
            getMileageUseCase = get(),
            getSelectedCarUseCase = get(),
            getRemoteVehicleInfoObservableUseCase = get(),
            getRemoteVehicleInfoUseCase = get(),
            isMyAmiPlayEnabledUseCase = get(),
            getSelectedCarChangeObservableUseCase = get(),
            getDistanceToMiUseCase = get(),
            getCarMileageUseCase = get()
        )
    }
}

val domainDashboardModules = module {
    // A factory yields a new instance on every resolution, so no use case state is shared between
    // consumers. Each bare get() is matched positionally to the constructor parameter's type.
    factory { DashboardUseCase(get(), get(), get(), get(), get(), get(), get()) }
    factory { DashboardCarProtocolUseCase(get(), get(), get()) }
    factory { StopO2XServiceUseCase(get(), get()) }
    factory { StartO2XServiceUseCase(get(), get()) }
    factory { GetO2XLastVehicleInformationUseCase(get()) }
    factory { GetLastObservedO2XVehicleInfoUseCase(get()) }
    factory { IsO2XServiceStartedUseCase(get()) }
    factory { O2XInactivityDialogPrefGetSetUseCase(get(), get()) }
    factory { ChargeDelayCounterUseCase() }
    factory { IsChargeLocatorServiceAvailableUseCase(get()) }
    factory { GetRoundedDistanceUseCase(get()) }
    factory { GetUserCarUseCase(get()) }
    // The entries below are built by the factory objects beside this file.
    factory { DashboardCarNoProtocolFactory(this, it) }
    // These entries pass the resolving Scope (this) and the caller's ParametersHolder (it) on to
    // the factory objects, so what each one builds and depends on is decided there rather than in
    // this module.
    factory { DashboardCarO2XFactory(this, it) }
    factory { DashboardCarOrderFactory(this, it) }
    factory { DashboardRepositoryFactory(this, it) }
    factory { SetDiscoverButtonClickedFactory(this, it) }
    factory { ObserveO2XVehicleInfoFactory(this, it) }
    factory { ObserveO2XVehicleEventFactory(this, it) }
    factory { GetCarMileageFactory(this, it) }
    factory { IsMyAmiPlayEnabledFactory(this, it) }
}

val dataDashboardModules = module {
    // A single keeps one instance for the container's lifetime, and the explicit
    // DashboardDataSource type binds it to that interface, so every request for
    // DashboardDataSource receives this same implementation.
    single<DashboardDataSource> {
        DashboardDataSourceImpl(
            bus = get(),
            sharedPreferenceDataSource = get(),
            dbCarDataSource = get(),
            boCarDataSource = get(),
            cultureConfigurationServiceDataSource = get()
        )
    }
}
