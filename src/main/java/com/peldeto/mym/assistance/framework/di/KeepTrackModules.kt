/*
 * Registers the Koin definitions for the keep-track assistance feature in three layers. View
 * models get use cases, use cases get KeepTrackRepository and shared repositories, and the
 * repository gets KeepTrackDataSource. Resolution is lazy, so these modules can load in any order,
 * but all must be loaded before the first injection.
 */
package com.peldeto.mym.assistance.framework.di

import com.base.data.datasources.BoDataSourceV2
import com.base.data.datasources.db.DBCarDataSource
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.LiveLocationUseCase
import com.peldeto.mym.assistance.data.datasources.KeepTrackDataSource
import com.peldeto.mym.assistance.data.repositories.impl.KeepTrackRepositoryImpl
import com.peldeto.mym.assistance.domain.repository.KeepTrackRepository
import com.peldeto.mym.assistance.domain.usecases.AssistanceFollowUpUseCase
import com.peldeto.mym.assistance.domain.usecases.CheckKeepTrackButtonUseCase
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase
import com.peldeto.mym.assistance.framework.datasources.impl.KeepTrackDataSourceImpl
import com.peldeto.mym.assistance.view.viewmodel.HelpFileViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackButtonFragmentViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackMapViewModel
import com.peldeto.mym.assistance.view.viewmodel.KeepTrackViewModel
import com.peldeto.mym.utilities.SharedPreferencesHelper
import org.koin.dsl.module

/**
 * Factories build a new view model on every request, so screens share no view model state; the map
 * and help view models each get their own KeepTrackUseCase.
 */
val vmAssistanceModules = module {
    factory { KeepTrackButtonFragmentViewModel(get<CheckKeepTrackButtonUseCase>()) }
    factory { KeepTrackViewModel(get<AssistanceFollowUpUseCase>()) }
    factory { KeepTrackMapViewModel(get<KeepTrackUseCase>(), get<LiveLocationUseCase>()) }
    factory { HelpFileViewModel(get<KeepTrackUseCase>()) }
}

/**
 * The use cases are factories too, but both that take KeepTrackRepository receive the same
 * singleton.
 */
val domainAssistanceModules = module {
    factory { CheckKeepTrackButtonUseCase(get<KeepTrackRepository>()) }
    factory { AssistanceFollowUpUseCase(get<SharedPreferenceRepository>(),get<KeepTrackRepository>(),get<CarRepository>()) }
    factory { KeepTrackUseCase(get<SharedPreferenceRepository>()) }
}

val dataAssistanceModules = module {
    // single binds one instance to the interface type, so callers must request
    // KeepTrackRepository, not KeepTrackRepositoryImpl.
    single<KeepTrackRepository> { KeepTrackRepositoryImpl(get<KeepTrackDataSource>(), get<MymUserCarBOEligibilityRepository>()) }
    single<KeepTrackDataSource> { KeepTrackDataSourceImpl(get<SharedPreferencesHelper>(), get<DBCarDataSource>(), get<BoDataSourceV2>()) }
}
