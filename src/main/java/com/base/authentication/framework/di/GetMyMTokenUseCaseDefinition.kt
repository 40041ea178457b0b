/*
 * Builds a GetMyMTokenUseCase for Koin from two different TokenStorageRepository bindings: the
 * qualified legacy one and the default one.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.authentication.domain.usecases.GetMyMTokenUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object GetMyMTokenUseCaseDefinition :
    Function2<Scope, ParametersHolder, GetMyMTokenUseCase> {
  /**
   * The named and unnamed lookups hit separate definitions, so swapping the arguments would
   * silently read tokens from the wrong store.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): GetMyMTokenUseCase =
      GetMyMTokenUseCase(legacyTokenStorageRepository =
      scope.get<TokenStorageRepository>(qualifier = named("legacyTokenStorageRepository")),
      tokenStorageRepository = scope.get<TokenStorageRepository>())
}
