/*
 * Declares Koin modules that wire the trips repository to a remote data source and a database data
 * source, and loads them at runtime. The repository and database source are factories, so each
 * resolution builds a new instance. Every constructor argument is resolved with get(), so each
 * required type must already be registered when a definition is first requested.
 */
package com.base.framework.di

import com.base.data.datasources.boModels.BOBTATripsDataSource
import com.base.data.datasources.db.DBBTATripsDataSource
import com.base.data.repositories.impl.BTATripsRepositoryImpl
import com.base.domain.repository.BTATripsRepository
import com.base.framework.datasources.impl.bo.BOBTATripsDataSourceImpl
import com.base.framework.datasources.impl.db.DBBTATripsDataSourceImpl
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

val domainBTATrips = module {
    factory<BTATripsRepository> {
        BTATripsRepositoryImpl(
            boBTATripsDataSource = get(),
            dbBTATripsDataSource = get()
        )
    }
}

val dataBTATrips = module {
    // A single instance, so every repository built by the factory above shares the same remote
    // source object.
    single<BOBTATripsDataSource> {
        BOBTATripsDataSourceImpl(
            api = get(),
            networkUtils = get(),
            dbCarDataSource = get(),
            boUserService = get(),
            culture = get(),
            failureHandler = get(),
            dbUserDataSource = get(),
            tripCategoryRepository = get()
        )
    }
    factory<DBBTATripsDataSource> {
        DBBTATripsDataSourceImpl(
            dbCarDataSource = get(),
            tripDAO = get(),
            alertDAO = get(),
            dbUserDataSource = get(),
            tripCategoryRepository = get()
        )
    }
}

/**
 * Relies on a started global Koin context, and loads both modules in one call so the repository's
 * data sources can be resolved.
 */
fun loadBTAModules() {
    loadKoinModules(
        modules = listOf(
            domainBTATrips,
            dataBTATrips
        )
    )
}
