/*
 * Declares Koin modules for the statistics screens: one builds three view models, one builds the
 * graph-detail use case they all take, and the data module holds no definitions. Each get() is
 * resolved from the modules Koin has loaded when the object is created, not when the module is
 * declared.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.StatisticsHelperRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import com.peldeto.mym.smartapps.view.viewmodel.GraphDetailFragmentViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.StatFragmentViewModel
import org.koin.dsl.module

val vmStatsActivityViewModel = module {

    // A factory builds a new instance on every request, so each view model gets its own
    // GraphDetailUseCase rather than a shared one.
    factory { StatActivityViewModel(get<GraphDetailUseCase>()) }

    factory {
        GraphDetailFragmentViewModel(
            get<GraphDetailUseCase>(),
            get<GetCurrentBrandUseCase>(),
            get<GetDistanceToMiUseCase>()
        )
    }

    factory {
        StatFragmentViewModel(
            get<GraphDetailUseCase>(),
            get<DashboardTabFragmentUseCase>(),
            get<GetCurrentBrandUseCase>()
        )
    }

}

val domainStatsActivityModules = module {

    // The six repositories are passed in the order of the constructor's parameters.
    factory {
        GraphDetailUseCase(
            get<StatisticsHelperRepository>(),
            get<TripsProviderRepository>(),
            get<UnitServiceRepository>(),
            get<ResourcesRepository>(),
            get<PIMSTripNDriveRepository>(),
            get<CarRepository>()
        )
    }

}

/**
 * Loading this module adds no definitions.
 */
val dataStatsActivityModules = module {

}
