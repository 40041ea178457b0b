/*
 * Koin modules for the last-mile-guidance screen, one per layer, none built at start; each get()
 * is resolved by type from whatever modules are loaded with these.
 */
package com.peldeto.mym.vehicle.framework.di

import com.peldeto.mym.vehicle.data.repository.impl.LastMileGuidanceRepositoryImpl
import com.peldeto.mym.vehicle.domain.repository.LastMileGuidanceRepository
import com.peldeto.mym.vehicle.domain.usecases.LastMileGuidanceUsecase
import com.peldeto.mym.vehicle.view.viewmodel.LastMileGuidanceFragmentViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val vmLastMileGuidanceModules = module(createdAtStart = false) {
    viewModel { LastMileGuidanceFragmentViewModel(get(), get()) }
}

val domainLastMileGuidanceModules = module(createdAtStart = false) {
    // A factory builds a new use case on each injection.
    factory { LastMileGuidanceUsecase(get(), get(), get()) }
}

val dataLastMileGuidanceModules = module(createdAtStart = false) {
    factory<LastMileGuidanceRepository> { LastMileGuidanceRepositoryImpl(get(), get()) }
}
