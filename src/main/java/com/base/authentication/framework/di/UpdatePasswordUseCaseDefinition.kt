/*
 * Builds an UpdatePasswordUseCase for Koin from the unqualified AccountRepository in the calling
 * scope. Its Function2 signature lets it serve directly as a Koin definition.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.AccountRepository
import com.base.authentication.domain.usecases.UpdatePasswordUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdatePasswordUseCaseDefinition :
    Function2<Scope, ParametersHolder, UpdatePasswordUseCase> {
  override operator fun invoke(scope: Scope, params: ParametersHolder): UpdatePasswordUseCase =
      UpdatePasswordUseCase(accountRepository = scope.get<AccountRepository>())
}
