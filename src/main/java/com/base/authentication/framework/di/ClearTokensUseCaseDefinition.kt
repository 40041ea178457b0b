/*
 * Builds a ClearTokensUseCase for Koin from the unqualified TokenStorageRepository in the calling
 * scope. Its Function2 shape fits a Koin definition, and it never reads the parameters.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.authentication.domain.usecases.ClearTokensUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClearTokensUseCaseDefinition :
    Function2<Scope, ParametersHolder, ClearTokensUseCase> {
  override operator fun invoke(scope: Scope, params: ParametersHolder): ClearTokensUseCase =
      ClearTokensUseCase(tokenStorageRepository = scope.get<TokenStorageRepository>())
}
