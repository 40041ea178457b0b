/*
 * Koin modules that build the Reminder screen's view model and its use case, taking each
 * constructor argument from Koin.
 */
package com.peldeto.mym.dealer.framework.di

import com.peldeto.mym.dealer.domain.usecases.ReminderFragmentUseCase
import com.peldeto.mym.dealer.view.viewmodel.ReminderFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmReminderModule = module {
    viewModel { ReminderFragmentViewModel(get()) }
}

val domainReminderModule = module {
    // factory gives a new use case at each injection; both repositories must be declared in
    // another loaded module, or get() fails when it is resolved.
    factory { ReminderFragmentUseCase(boUserServiceRepository = get(), salesforceManagerRepository = get()) }
}
