/*
 * Builds an UpdateLoginUseCase for Koin from the default AccountRepository and the
 * PushAnalyticsTagUseCase. Both are resolved by type from the calling scope, and the parameters
 * holder is unused.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.AccountRepository
import com.base.authentication.domain.usecases.UpdateLoginUseCase
import com.base.domain.usecases.PushAnalyticsTagUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateLoginUseCaseDefinition :
    Function2<Scope, ParametersHolder, UpdateLoginUseCase> {
  override operator fun invoke(scope: Scope, params: ParametersHolder): UpdateLoginUseCase =
      UpdateLoginUseCase(accountRepository = scope.get<AccountRepository>(), pushAnalyticsTagUseCase =
      scope.get<PushAnalyticsTagUseCase>())
}
