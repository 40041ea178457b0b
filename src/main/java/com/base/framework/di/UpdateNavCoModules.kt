/*
 * Declares three Koin modules that wire the feature's view model, repository, use case and data
 * source; each get() is resolved from definitions in loaded modules, and factory builds a new
 * object per lookup.
 */
package com.base.framework.di

import com.base.data.datasources.UpdateNavCoDataSource
import com.base.data.repositories.impl.UpdateNavCoRepositoryImpl
import com.base.domain.repository.UpdateNavCoRepository
import com.base.domain.usecases.UpdateNavCoUseCase
import com.base.framework.datasources.impl.UpdateNavCoDataSourceImpl
import com.base.view.viewmodel.UpdateNavCoViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val vmUpdateNavCoModules = module {

    factory { UpdateNavCoViewModel(get(), get(), get()) }
}

val domainNavModules = module {

    factory<UpdateNavCoRepository> { UpdateNavCoRepositoryImpl(get()) }
    factory { UpdateNavCoUseCase(get(), get(), get(), get(), get(), get()) }
}

val dataNavModules = module {

    // single shares one data source, and androidApplication() needs the application context
    // registered when Koin starts.
    single<UpdateNavCoDataSource> { UpdateNavCoDataSourceImpl(androidApplication(), get(), get()) }
}
