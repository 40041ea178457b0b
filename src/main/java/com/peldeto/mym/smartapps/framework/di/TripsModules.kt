/*
 * Wires the trip screens into Koin in three layers: view models receive use cases, use cases
 * receive repositories, and the list and detail repositories wrap data sources built from the
 * application. Each view model, use case and repository is created fresh on every request, while
 * the two data sources are created once and shared. Definitions are resolved lazily at lookup
 * time, so all three modules, plus whatever binds the car, category, preference, unit, provider
 * and map types, must be loaded into the same Koin context before any view model is requested.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.GetSelectedCarChangeObservableUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.utils.MapUtils
import com.peldeto.mym.activity.trips.TripsProvider
import com.peldeto.mym.smartapps.data.datasources.TripDetailsDataSource
import com.peldeto.mym.smartapps.data.datasources.TripsListDataSource
import com.peldeto.mym.smartapps.data.repositories.impl.TripDetailsRepositoryImpl
import com.peldeto.mym.smartapps.data.repositories.impl.TripsListRepositoryImpl
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import com.peldeto.mym.smartapps.domain.usecases.AddTripCategoryUseCase
import com.peldeto.mym.smartapps.domain.usecases.TripDetailsUseCase
import com.peldeto.mym.smartapps.domain.usecases.TripsDetailsActivityUseCase
import com.peldeto.mym.smartapps.domain.usecases.TripsListUseCase
import com.peldeto.mym.smartapps.domain.usecases.UpdateTripCategoryUseCase
import com.peldeto.mym.smartapps.domain.usecases.UserTripCategoriesUseCase
import com.peldeto.mym.smartapps.framework.datasources.impl.TripDetailsDataSourceImpl
import com.peldeto.mym.smartapps.framework.datasources.impl.TripsListDataSourceImpl
import com.peldeto.mym.smartapps.view.viewmodel.TripCategoriesEditActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsActivityViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsDetailsViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TripsListFragmentViewModel
import com.peldeto.mym.smartapps.view.viewmodel.TutoPageFragmentViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

/**
 * Factories give every screen its own view model instance; TutoPageFragmentViewModel takes nothing
 * from the graph.
 */
val vmTripsModules = module {
    // Explicit type arguments on get fix which binding fills each parameter, so a change to a
    // constructor's parameter types shows up here as a compile error rather than a wrong
    // injection.
    factory { TripsListFragmentViewModel(get<TripsListUseCase>(), get<GetSelectedCarChangeObservableUseCase>(), get<GetDistanceToMiUseCase>()) }
    factory { TripsActivityViewModel(get<TripsListUseCase>()) }
    factory { TripsDetailsActivityViewModel(get<TripsDetailsActivityUseCase>()) }
    factory { TripsDetailsViewModel(get<TripDetailsUseCase>(), get<GetCurrentBrandUseCase>()) }
    factory { TutoPageFragmentViewModel() }
    factory { TripCategoriesEditActivityViewModel(get<UserTripCategoriesUseCase>(), get<UpdateTripCategoryUseCase>(), get<AddTripCategoryUseCase>()) }
}

/**
 * Because these are factories, each view model obtains its own use case and, through it, its own
 * repository instances.
 */
val domainTripsModules = module {
    factory { TripsListUseCase(get<CarRepository>(), get<TripCategoryRepository>(), get<UserPreferenceRepository>(), get<TripsProviderRepository>(), get<TripsListRepository>(), get<GetCurrentBrandUseCase>(), get<UnitServiceRepository>(), get<PIMSTripNDriveRepository>(), get<MapUtils>()) }
    factory { TripsDetailsActivityUseCase(get<TripsProviderRepository>()) }
    factory { TripDetailsUseCase(get<MapUtils>(), get<UserRepository>(), get<CarRepository>(), get<TripCategoryRepository>(), get<TripsProviderRepository>(), get<UnitServiceRepository>(), get<TripDetailsRepository>(), get<TripsListRepository>(), get<PIMSTripNDriveRepository>()) }
    // Registering under the interface means get<TripDetailsRepository>() in TripDetailsUseCase
    // resolves to this implementation, while a lookup of TripDetailsRepositoryImpl itself would
    // find no definition.
    factory<TripDetailsRepository> { TripDetailsRepositoryImpl(get<TripDetailsDataSource>()) }
    factory<TripsListRepository> { TripsListRepositoryImpl(get<TripsListDataSource>()) }
    factory { UserTripCategoriesUseCase(get<TripCategoryRepository>()) }
    factory { UpdateTripCategoryUseCase(get<TripCategoryRepository>(), get<TripsProviderRepository>(), get<CarRepository>(), get<PIMSTripNDriveRepository>()) }
    factory { AddTripCategoryUseCase(get<TripCategoryRepository>(), get<UserRepository>(), get<TripsProviderRepository>()) }
}

/**
 * single keeps one instance per Koin context, so every freshly built repository above shares the
 * same data source and any state it holds.
 */
val dataTripsModules = module {
    // androidApplication() throws unless Koin was started with an Android context.
    single<TripDetailsDataSource> { TripDetailsDataSourceImpl(androidApplication()) }
    // TripsProvider is resolved only once, when this singleton is first requested, and that
    // instance is kept for the data source's lifetime.
    single<TripsListDataSource> { TripsListDataSourceImpl(get<TripsProvider>(), androidApplication()) }
}
