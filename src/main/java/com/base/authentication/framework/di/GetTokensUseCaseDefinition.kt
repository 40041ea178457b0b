/*
 * Builds a GetTokensUseCase for Koin by combining two token use cases with the AccountRepository,
 * all resolved from the calling scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.AccountRepository
import com.base.authentication.domain.usecases.GetCatTokenUseCase
import com.base.authentication.domain.usecases.GetMyMTokenUseCase
import com.base.authentication.domain.usecases.GetTokensUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetTokensUseCaseDefinition :
    Function2<Scope, ParametersHolder, GetTokensUseCase> {
  /**
   * The nested use cases must themselves be registered. If GetMyMTokenUseCase or
   * GetCatTokenUseCase has no definition, building this one fails when it is resolved.
   */
  override operator fun invoke(scope: Scope, params: ParametersHolder): GetTokensUseCase =
      GetTokensUseCase(getCatTokenUseCase = scope.get<GetCatTokenUseCase>(), getMyMTokenUseCase =
      scope.get<GetMyMTokenUseCase>(), accountRepository = scope.get<AccountRepository>())
}
