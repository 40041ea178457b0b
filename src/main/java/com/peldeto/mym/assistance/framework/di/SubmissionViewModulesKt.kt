/*
 * Declares three Koin modules that wire the assistance submission flow in layers: view models take
 * use cases, the submit use case takes a repository interface, and that repository takes a data
 * source. Each constructor argument is filled by get(), which Koin resolves by type when the
 * definition runs, so every requested type must be defined in some loaded module.
 */
package com.peldeto.mym.assistance.framework.di

import com.peldeto.mym.assistance.data.datasources.AssistanceRequestSubmitDataSource
import com.peldeto.mym.assistance.data.repositories.impl.AssistanceRequestSubmitRepositoryImpl
import com.peldeto.mym.assistance.domain.repository.AssistanceRequestSubmitRepository
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestSubmitUseCase
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase
import com.peldeto.mym.assistance.framework.datasources.impl.AssistanceRequestSubmitDataSourceImpl
import com.peldeto.mym.assistance.view.viewmodel.BeginFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.EndingFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.FormFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionMapFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.SubmissionSharedViewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Modules using High Order functions to execute dependency injections.
 */
val vmSubmissionViewModules: Module = module {
    // A factory definition builds a new view model on every request, so two requests never share
    // an instance.
    factory {
        SubmissionSharedViewModel(
            assistanceRequestSubmitUseCase = get(),
            getCurrentBrandUseCase = get()
        )
    }

    factory {
        BeginFragmentViewModel(
            assistanceRequestUseCase = get()
        )
    }

    factory {
        SubmissionMapFragmentViewModel(
            liveLocationUseCase = get(),
            mapUseCase = get()
        )
    }

    factory {
        FormFragmentViewModel(
            assistanceRequestUseCase = get()
        )
    }

    factory {
        EndingFragmentViewModel(
            assistanceRequestUseCase = get()
        )
    }

}

/**
 * Use cases and the repository are also factories, so each injection creates a new object.
 */
val domainSubmissionModules: Module = module {
    // UseCase
    factory { AssistanceRequestUseCase(sharedPreferenceRepository = get(), userRepository = get(), carRepository = get(), parametersRepository = get()) }
    factory { AssistanceRequestSubmitUseCase(assistanceRequestSubmitRepository = get(), preferenceRepository = get()) }

    // Repository
    factory<AssistanceRequestSubmitRepository> { AssistanceRequestSubmitRepositoryImpl(assistanceRequestSubmitDataSource = get()) }
}

val dataSubmissionModules: Module = module {
    // DataSource
    single<AssistanceRequestSubmitDataSource> { AssistanceRequestSubmitDataSourceImpl(apiV2 = get(), networkUtils = get(), failureHandler = get()) }
}
