/*
 * Declares the Koin dependency graph for the vehicle maintenance feature in three modules:
 * maintenance and unit use cases, maintenance data sources and DAOs, and maintenance view models.
 * Koin resolves each get() lazily when an instance is requested, so the order of declarations and
 * modules does not matter, but every type requested must be provided by some loaded module.
 * Requests flow from view models to use cases, then to MaintenanceRepository, then to the two
 * maintenance data sources, which sit on top of the DAOs.
 */
package com.peldeto.mym.maintenance.framework.di

import com.base.data.datasources.MaintenanceInfoDataSource
import com.base.data.datasources.MaintenanceInfoOfflineDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.repositories.impl.MaintenanceRepositoryImpl
import com.peldeto.bouser.mym.dao.MaintenanceOperationDAO
import com.peldeto.bouser.mym.dao.MaintenanceStepDAO
import com.base.domain.dao.O2XVehicleAlertsDAO
import com.peldeto.bouser.mym.dao.OperationDAO
import com.peldeto.bouser.mym.dao.PackageDAO
import com.peldeto.bouser.mym.dao.TechnicalCheckDAO
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.CultureConfigurationRepository
import com.base.domain.repository.DealerRepository
import com.base.domain.repository.MaintenanceRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.unit.ConvertMileageUseCase
import com.base.framework.datasources.impl.MaintenanceInfoDataSourceImpl
import com.base.framework.datasources.impl.MaintenanceInfoOfflineDataSourceImpl
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mym.maintenance.domain.usecases.DetermineMaintenanceDisplayUseCase
import com.peldeto.mym.maintenance.domain.usecases.GetMaintenanceUseCase
import com.peldeto.mym.maintenance.domain.usecases.IsMaintenancePerformedEnableUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceDetailUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceHomeUseCase
import com.peldeto.mym.maintenance.domain.usecases.MaintenanceUseCase
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceDetailViewModel
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceHomeViewModel
import com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel
import de.greenrobot.event.EventBus
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Use cases are declared with factory, so every resolution builds a new instance with freshly
 * resolved dependencies, and nothing is shared between callers except what their dependencies hold
 * as singletons.
 */
val domainVehicleMaintenanceModules = module {

    /**
     * Maintenance Use cases
     */
    factory {
        // The explicit type arguments pick each binding by type, so the argument order must match
        // the constructor's parameter order. Two parameters of the same type would otherwise be
        // filled with the same kind of instance without any error.
        MaintenanceUseCase(
            get<MaintenanceRepository>(),
            get<CarRepository>(),
            get<UserRepository>(),
            get<UserPreferenceRepository>(),
            get<CarHelperRepository>(),
            get<GetCurrentAlertsUseCase>(),
            get<GetCurrentBrandUseCase>(),
            get<SharedPreferenceRepository>(),
            get<SalesforceManagerRepository>(),
            get<UnitServiceRepository>(),
            get<ParametersRepository>(),
            get<CultureConfigurationRepository>(),
            get<MymUserCarBOEligibilityRepository>(),
            get<DealerRepository>(),
            get<PIMSTripNDriveRepository>()
        )
    }
    factory {
        MaintenanceDetailUseCase(
            get<SharedPreferenceRepository>()
        )
    }
    factory<MaintenanceRepository> {
        // The two untyped get() calls take their types from the MaintenanceRepositoryImpl
        // constructor. Because this binding is a factory, each use case that asks for
        // MaintenanceRepository receives its own repository object, while the data sources behind
        // it are shared singletons.
        MaintenanceRepositoryImpl(
            get(),
            get()
        )
    }
    factory {
        // This use case gets its own fresh MaintenanceUseCase through the factory above, not an
        // instance shared with MaintenanceViewModel.
        MaintenanceHomeUseCase(
            get<SharedPreferenceRepository>(),
            get<CarHelperRepository>(),
            get<CarRepository>(),
            get<MaintenanceUseCase>(),
            get<BOUserServiceRepository>(),
            get<UserRepository>(),
            get<MymUserCarBOEligibilityRepository>(),
            get<GetCurrentAlertsUseCase>(),
            get<ResourcesRepository>(),
            get<PIMSTripNDriveRepository>()

        )
    }
    factory {
        GetMaintenanceUseCase(
            get<CarRepository>(),
            get<CarHelperRepository>(),
            get<UserPreferenceRepository>(),
            get<UserRepository>(),
            get<MaintenanceRepository>(),
            get<ResourcesRepository>(),
            get<SharedPreferenceRepository>(),
            get<DealerRepository>(),
            get<PIMSTripNDriveRepository>()
        )
    }
    factory {
        DetermineMaintenanceDisplayUseCase(
            get<SharedPreferenceRepository>(),
            get<CarRepository>(),
        )
    }

    /**
     * Unit Use cases
     */
    factory {
        ConvertMileageUseCase(
            get<UnitServiceRepository>(),
        )
    }
    factory {
        IsMaintenancePerformedEnableUseCase(
            get<MaintenanceRepository>(),
        )
    }
}

/**
 * These bindings are single, so each DAO and data source is created once per Koin container on
 * first request and then reused. The online and offline data sources therefore share the same DAO
 * objects.
 */
val dataVehicleMaintenanceModules = module {

    // androidContext() only works when the Android context was registered at Koin startup.
    // Otherwise resolving any of these singletons throws.
    single {
        PackageDAO(androidContext())
    }
    single {
        TechnicalCheckDAO(androidContext())
    }
    single {
        // The untyped get() takes its type from the OperationDAO constructor.
        OperationDAO(androidContext(), get())
    }
    single {
        O2XVehicleAlertsDAO(androidContext())
    }
    single {
        // The second constructor argument here is resolved by its parameter type, like the first.
        MaintenanceStepDAO(androidContext(), get(), get())
    }
    single {
        MaintenanceOperationDAO(androidContext())
    }
    // This instance is bound only under the MaintenanceInfoOfflineDataSource interface, so a
    // request for MaintenanceInfoOfflineDataSourceImpl itself finds no definition.
    single<MaintenanceInfoOfflineDataSource> {
        MaintenanceInfoOfflineDataSourceImpl(
            androidContext(),
            get<MaintenanceStepDAO>(),
            get<TechnicalCheckDAO>(),
            get<OperationDAO>(),
            get<O2XVehicleAlertsDAO>(),
            get<UserRepository>()
        )
    }
    single<MaintenanceInfoDataSource> {

        MaintenanceInfoDataSourceImpl(
            androidContext(),
            BOUserService.getInstance(androidContext()),
            get<EventBus>(),
            get<PackageDAO>(),
            get<MaintenanceStepDAO>(),
            get<TechnicalCheckDAO>(),
            get<OperationDAO>(),
            get<BaseRestAPIv2>(),
            get<FailureHandler>(),
            get<NetworkUtils>(),
            get<DBCarDataSource>(),
            get<DBUserDataSource>(),
            get<SharedPreferenceDataSource>(),
        )
    }
}

/**
 * View models declared with viewModel are kept for the lifetime of their owning ViewModelStore, so
 * they survive configuration changes, while the use cases they receive come from the factories
 * above.
 */
val vmMaintenanceViewModules = module {
    viewModel {
        MaintenanceViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
    viewModel {
        MaintenanceDetailViewModel(
            get()
        )
    }
    // Like the view models above, the six get() arguments take their types from the
    // MaintenanceHomeViewModel constructor.
    viewModel {
        MaintenanceHomeViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }
}
