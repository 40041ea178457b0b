/*
 * Wires the dealer appointment feature into Koin dependency injection across three modules: data
 * repositories and the calendar data source, domain use cases built on them, and view models built
 * on the use cases. A view model request resolves its use cases, which resolve repositories, which
 * resolve data sources, all lazily at the time of the request. Because lookups are lazy, the order
 * of definitions and modules does not matter. What matters is that every type requested through
 * get is registered in some loaded module; otherwise resolution throws when the object is first
 * requested.
 */
package com.peldeto.mym.dealer.framework.di

import com.base.data.datasources.db.DBCarDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.data.datasources.CalendarDataSource
import com.peldeto.mym.dealer.data.repository.impl.CalendarRepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerAppointmentStep1RepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerAppointmentStep2RepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerAppointmentStep3RepositoryImpl
import com.peldeto.mym.dealer.domain.repository.CalendarRepository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep1Repository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep2Repository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep3Repository
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentStep2UseCase
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentUseCase
import com.peldeto.mym.dealer.domain.usecases.IsOnlyYouFeatureAvailableUseCase
import com.peldeto.mym.dealer.domain.usecases.IsValetScreenEnabledUseCase
import com.peldeto.mym.dealer.framework.datasources.impl.CalendarDataSourceImpl
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentActivityViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep1FragmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep2FragmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerAppointmentStep4FragmentViewModel
import com.peldeto.mym.dealer.view.viewmodel.DealerApptStep1SelectedFragmentViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Use cases and the calendar repository are registered with factory, so every get builds a fresh
 * instance and no state is shared between callers.
 */
val domainDealerAppointmentModule = module {
    // Nine repositories are injected by named argument. The Step1 and Step3 ones come from
    // singletons, so each new use case reuses those same two instances.
    factory {
        DealerAppointmentUseCase(
            boUserServiceRepository = get<BOUserServiceRepository>(),
            dealerAppointmentStep1Repository = get<DealerAppointmentStep1Repository>(),
            parametersRepository = get<ParametersRepository>(),
            unitServiceRepository = get<UnitServiceRepository>(),
            userRepository = get<UserRepository>(),
            carRepository = get<CarRepository>(),
            calendarRepository = get<CalendarRepository>(),
            salesforceManagerRepository = get<SalesforceManagerRepository>(),
            dealerAppointmentStep3Repository = get<DealerAppointmentStep3Repository>()
        )
    }

    // The cast makes the definition's type CalendarRepository. Without it the entry would be keyed
    // by the implementation class, and get<CalendarRepository>() would find nothing.
    factory {
        CalendarRepositoryImpl(
            calendarDataSource = get<CalendarDataSource>()
        ) as CalendarRepository
    }

    factory {
        DealerAppointmentStep2UseCase(
            dealerAppointmentStep2Repository = get<DealerAppointmentStep2Repository>()
        )
    }

    factory {
        IsValetScreenEnabledUseCase(
            sharedPreferences = get<SharedPreferenceRepository>()
        )
    }

    factory {
        IsOnlyYouFeatureAvailableUseCase(
            sharedPreferences = get<SharedPreferenceRepository>()
        )
    }
}

/**
 * Mixes single and factory scopes. Singletons live as long as the Koin container. Factories are
 * rebuilt on each lookup.
 */
val dataDealerAppointmentModule = module {
    // Registered as single, so the Step1 repository is one shared instance. Every use case and
    // view model that gets it sees the same object.
    single {
        DealerAppointmentStep1RepositoryImpl(
            boDealerDataSource = get<BODealerDataSource>(),
            dbCarDataSource = get<DBCarDataSource>(),
            dbUserDataSource = get<DBUserDataSource>()
        ) as DealerAppointmentStep1Repository
    }

    single {
        DealerAppointmentStep3RepositoryImpl(
            boDealerDataSource = get<BODealerDataSource>(),
            dbCarDataSource = get<DBCarDataSource>(),
            dbUserDataSource = get<DBUserDataSource>()
        ) as DealerAppointmentStep3Repository
    }

    // Unlike Step1 and Step3, the Step2 repository is a factory, so each
    // DealerAppointmentStep2UseCase receives its own instance.
    factory {
        DealerAppointmentStep2RepositoryImpl(
            boDealerDataSource = get<BODealerDataSource>()
        ) as DealerAppointmentStep2Repository
    }

    // androidContext() only works if a context was supplied when Koin was started; otherwise this
    // lookup throws.
    factory {
        CalendarDataSourceImpl(
            context = androidContext()
        ) as CalendarDataSource
    }
}

/**
 * Two of these view models are plain factories and three use viewModel. The viewModel ones are
 * held in the caller's ViewModelStore and survive configuration changes.
 */
val vmDealerAppointmentViewModel = module {
    // As a factory, this gives a new activity view model, with a new DealerAppointmentUseCase,
    // each time it is requested.
    factory {
        DealerAppointmentActivityViewModel(
            get<DealerAppointmentUseCase>(),
            get<GetCurrentBrandUseCase>(),
            get<IsValetScreenEnabledUseCase>(),
            get<IsOnlyYouFeatureAvailableUseCase>()
        )
    }

    factory {
        DealerAppointmentStep1FragmentViewModel(
            get<DealerAppointmentUseCase>(),
            get<GetCurrentBrandUseCase>(),
            get<IsValetScreenEnabledUseCase>()
        )
    }

    // Only this view model depends on the Step2 use case rather than the shared
    // DealerAppointmentUseCase.
    viewModel {
        DealerAppointmentStep2FragmentViewModel(
            get<DealerAppointmentStep2UseCase>()
        )
    }

    viewModel {
        DealerAppointmentStep4FragmentViewModel(
            get<DealerAppointmentUseCase>(),
            get<GetCurrentBrandUseCase>(),
            get<IsOnlyYouFeatureAvailableUseCase>()
        )
    }

    // Receives its own DealerAppointmentUseCase instance, because that use case is a factory and
    // is not shared with the other view models.
    viewModel {
        DealerApptStep1SelectedFragmentViewModel(
            get<DealerAppointmentUseCase>()
        )
    }
}
