/*
 * Declares two Koin modules: one builds the enrolment step view model from six dependencies
 * resolved by type, the other supplies the enrolment step use case.
 */
package com.base.framework.di

import com.base.domain.usecases.EnrolmentStepActivityUseCase
import com.base.view.viewmodel.EnrolmentStepActivityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmEnrolmentStepModules = module {
    viewModel {
        EnrolmentStepActivityViewModel(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
        )
    }
}
val domainEnrolmentStepModules = module {
    // A factory builds a new use case on every request, resolving both arguments by type at that
    // moment.
    factory {
        EnrolmentStepActivityUseCase(
            get(),
            get(),
        )
    }
}
