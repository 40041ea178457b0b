/*
 * Declares Koin factory modules that give the enrolment form view model a new EnrolmentUseCase and
 * PropagateErrorUseCase on each injection.
 */
package com.base.framework.di

import com.base.domain.usecases.EnrolmentUseCase
import com.base.domain.usecases.PropagateErrorUseCase
import com.base.view.viewmodel.EnrolmentFormFragmentViewModel
import org.koin.dsl.module

val vmEnrolmentModules = module {
    factory { EnrolmentFormFragmentViewModel(get<EnrolmentUseCase>(), get<PropagateErrorUseCase>()) }
}

val domainEnrolmentModules = module {
    factory { EnrolmentUseCase(get()) }
}
