/*
 * Declares the Koin modules for the dashboard data screens: two view models that both depend on
 * DataUseCase, and DataUseCase itself built from two use cases and five repositories.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardDataRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.UpdateFuelPriceUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.peldeto.mym.smartapps.domain.usecases.DataUseCase
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import com.peldeto.mym.smartapps.view.viewmodel.DashboardDataViewModel
import com.peldeto.mym.smartapps.view.viewmodel.DataViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmDashboardDataViewModules = module {

    // Each typed get resolves when the view model is created, and Koin throws if no started module
    // provides that type.
    viewModel {
        DashboardDataViewModel(
            get<DataUseCase>(),
            get<DashboardTabFragmentUseCase>(),
            get<GraphDetailUseCase>(),
            get<GetDistanceToMiUseCase>()
        )
    }

    // Since DataUseCase is a factory, this view model gets its own instance, separate from the
    // dashboard view model's.
    viewModel {
        DataViewModel(
            get<DataUseCase>()
        )
    }

}
val domainDashboardDataModules = module {
    // The arguments follow the constructor's parameter order.
    factory {
        DataUseCase(
            get<GetCurrentBrandUseCase>(),
            get<DashboardDataRepository>(),
            get<CarRepository>(),
            get<TripsProviderRepository>(),
            get<PIMSTripNDriveRepository>(),
            get<UpdateFuelPriceUseCase>(),
            get<UnitServiceRepository>()
        )
    }
}
