/*
 * Wires the trips list feature into Koin in three modules: view models, a domain use case and
 * repository, and a data source. Each dependency is resolved by type when an instance is
 * requested, so building a view model pulls in the use case and its repositories. All three
 * modules must be loaded into the same Koin context for these lookups to succeed.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.utils.MapUtils
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.smartapps.data.repositories.impl.TripsListRepositoryImpl
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase
import com.peldeto.mym.smartapps.framework.datasources.impl.TripsListDataSourceImpl
import com.peldeto.mym.smartapps.view.viewmodel.TripsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val vmTripListViewModel = module {

    // factory gives each injection point a fresh view model, and the three get calls fill the
    // constructor parameters in order.
    factory {
        TripsListFragmentViewModel(
            get(
                clazz = TripsListUseCase::class
            ),
            get(
                clazz = GetSelectedCarChangeObservableUseCase::class
            ), get(
                clazz = GetDistanceToMiUseCase::class
            )
        )
    }

    factory {
        TripsActivityViewModel(
            get(
                clazz = TripsListUseCase::class
            )
        )
    }

}

val domainTripListModule = module {
    factory {
        TripsListUseCase(
            get(CarRepository::class),
            get(TripCategoryRepository::class),
            get(UserPreferenceRepository::class),
            get(TripsProviderRepository::class),
            get(TripsListRepository::class),
            get(GetCurrentBrandUseCase::class),
            get(UnitServiceRepository::class),
            get(PIMSTripNDriveRepository::class),
            get(MapUtils::class)
        )
    }

    // The untyped get() takes its type from the constructor parameter, and a new repository is
    // built on each request.
    factory<TripsListRepository> {
        TripsListRepositoryImpl(
            get()
        )
    }
}

val dataTripListModule = module {

    // single keeps one data source instance shared by every caller. androidApplication() only
    // works if an Android context was supplied when Koin started.
    single<TripsListDataSource> {
        TripsListDataSourceImpl(
            get(), androidApplication()
        )
    }

}
