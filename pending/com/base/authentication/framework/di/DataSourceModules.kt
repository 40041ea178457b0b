/*
 * Registers in the caller's Koin module how to build the authentication data sources, the
 * refresh-token sources and three named token authenticators. Each authenticator is linked by a
 * string qualifier to a refresh source: the CVS one to the shared RefreshTokenWithCVSRestToken,
 * and the MYM and CAT ones to a PIMS-backed source.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.datasources.PimsAuthentManagerDataSource
import com.base.authentication.data.datasources.RefreshTokenDataSource
import com.base.authentication.framework.network.RefreshTokenPimsDataSource
import com.base.authentication.framework.network.RefreshTokenWithCVSRestToken
import com.base.authentication.framework.network.TokenAuthenticator
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.named

// Koin definitions for the authentication data sources and token authenticators.
internal object DataSourceModules : Function1<Module, Unit> {
  /**
   * Koin resolves these definitions lazily, so their order here does not matter, but each
   * qualifier string must match exactly between its definition and its lookups.
   */
  override operator fun invoke(module: Module): Unit {
    // As a factory, this builds a new data source on every request, so no instance state is shared
    // between callers.
    module.factory<PimsAuthentManagerDataSource> {
      PimsAuthentManagerDataSource(service = get(),
          internetConnectionChecker = get(),
          tokenJwtOriginKotchiTagging = get(), androidContext =
          androidContext(), authentManagerNetworkMapper = get(),
          addTimeStampToCvsTokenUseCase = get(),
          generatePassword256Sha256UseCase = get(),
          generateRandomStringUseCase = get(), pinAuthManager =
          get(), appVersion = get<String>(qualifier =
           appVersion), refreshTokenWithCVSRestToken =
          get<RefreshTokenWithCVSRestToken>())
    }
    module.factory<TokenAuthenticator>(qualifier = named("tokenAuthenticatorForCVSToken")) {
      TokenAuthenticator(newTokenDataSource = get<RefreshTokenDataSource>(qualifier =
          named("refreshTokenWithCVS")), service = get())
    }
    module.factory<TokenAuthenticator>(qualifier = named("tokenAuthenticatorForMYMToken")) {
      TokenAuthenticator(newTokenDataSource = get<RefreshTokenDataSource>(qualifier =
          named("refreshTokenWithPIMS")), service = get())
    }
    module.factory<TokenAuthenticator>(qualifier = named("tokenAuthenticatorForCATToken")) {
      TokenAuthenticator(newTokenDataSource = get<RefreshTokenDataSource>(qualifier =
          named("refreshTokenWithPIMS")), service = get())
    }
    // Declared single so that the PIMS data source and the refreshTokenWithCVS lookup both receive
    // one shared instance.
    module.single<RefreshTokenWithCVSRestToken> {
      RefreshTokenWithCVSRestToken(cvsTokenManagerDataSource = get())
    }
    module.factory<RefreshTokenDataSource>(qualifier = named("refreshTokenWithPIMS")) {
      RefreshTokenPimsDataSource(service = get(),
          internetConnectionChecker = get())
    }
    // Returns the singleton above under the RefreshTokenDataSource type, so this factory never
    // creates a second CVS refresher.
    module.factory<RefreshTokenDataSource>(qualifier = named("refreshTokenWithCVS")) {
      get<RefreshTokenWithCVSRestToken>()
    }
  }
}
