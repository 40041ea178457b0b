/*
 * Declares two Koin modules for the dealer feature: one binds the use case and repository
 * interfaces, the other binds data sources built with the Android application. The bindings
 * resolve one another and outside types such as DealerRepository, CarUseCase and BaseRestAPIv2 at
 * injection time, so every module providing them must be loaded.
 */
package com.peldeto.mym.dealer.framework.di

import com.base.domain.repository.DealerRepository
import com.base.domain.usecases.CarUseCase
import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.data.datasources.db.DBUserDataSource
import com.base.utils.NetworkUtils
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.data.datasources.DealerDetailsDataSource
import com.peldeto.mym.dealer.data.datasources.DealerLocatorDataSource
import com.peldeto.mym.dealer.data.repository.impl.DealerDetailsRepositoryImpl
import com.peldeto.mym.dealer.data.repository.impl.DealerLocatorRepositoryImpl
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository
import com.peldeto.mym.dealer.domain.repository.DealerLocatorRepository
import com.peldeto.mym.dealer.domain.usecases.FindDealersAroundLocationUseCase
import com.peldeto.mym.dealer.framework.datasources.impl.BODealerDataSourceImpl
import com.peldeto.mym.dealer.framework.datasources.impl.DealerDetailsDataSourceImpl
import com.peldeto.mym.dealer.framework.datasources.impl.DealerLocatorDataSourceImpl
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val dealerDomainModules = module {
  // A factory builds a new use case on every injection.
  factory {
    FindDealersAroundLocationUseCase(get<DealerLocatorRepository>(), get<DealerRepository>(), get<CarUseCase>())
  }

  // The untyped get() is inferred from the constructor's second parameter type.
  factory<DealerDetailsRepository> { DealerDetailsRepositoryImpl(get<DealerDetailsDataSource>(), get()) }
  factory<DealerLocatorRepository> { DealerLocatorRepositoryImpl(get<DealerLocatorDataSource>(), get()) }
}

val dealerDataModules = module {
  // A single keeps one instance per Koin container, and androidApplication() requires Koin to be
  // started with an Android context.
  single<DealerDetailsDataSource> { DealerDetailsDataSourceImpl(androidApplication(), get()) }
  // Being a factory, this source is rebuilt on each injection, and its four untyped get() calls
  // resolve by parameter type.
  factory<BODealerDataSource> {
    BODealerDataSourceImpl(
        androidApplication(),
        get<BaseRestAPIv2>(),
        get<FailureHandler>(),
        get<NetworkUtils>(),
        get<BOUserService>(),
        get(),
        get(),
        get(),
        get())
  }
  single<DealerLocatorDataSource> { DealerLocatorDataSourceImpl(androidApplication(), get<DBUserDataSource>()) }
}
