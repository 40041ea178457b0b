/*
 * Declares Koin modules for GDPR notifications: two view models, one shared with its host
 * activity, plus a use case built from three dependencies resolved by type.
 */
package com.base.framework.di

import com.base.domain.usecases.GDPRNotificationUseCase
import com.base.view.viewmodel.GDPRNotificationViewModel
import com.base.view.viewmodel.NotificationSharedViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmGDPRNotificationModules = module {
    viewModel { GDPRNotificationViewModel(get()) }
    // Shared with the host activity, which also creates it through ViewModelProvider.
    viewModel { NotificationSharedViewModel() }
}

val domainGDPRNotificationModules = module {
    // As a factory, each injection receives a fresh use case instance.
    factory { GDPRNotificationUseCase(get(), get(), get()) }
}
