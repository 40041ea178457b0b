/*
 * Builds a StoreTokensUseCase for Koin from the unqualified TokenStorageRepository, so it writes
 * to the same default store that ClearTokensUseCase clears.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.authentication.domain.usecases.StoreTokensUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object StoreTokensUseCaseDefinition :
    Function2<Scope, ParametersHolder, StoreTokensUseCase> {
  override operator fun invoke(scope: Scope, params: ParametersHolder): StoreTokensUseCase =
      StoreTokensUseCase(tokenStorageRepository = scope.get<TokenStorageRepository>())
}
