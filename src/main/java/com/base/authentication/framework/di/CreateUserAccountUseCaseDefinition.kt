/*
 * Builds a CreateUserAccountUseCase for Koin from the AccountRepository bound without a qualifier,
 * resolved from whichever scope invokes it. The parameters holder is ignored.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.AccountRepository
import com.base.authentication.domain.usecases.CreateUserAccountUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateUserAccountUseCaseDefinition :
    Function2<Scope, ParametersHolder, CreateUserAccountUseCase> {
  override operator fun invoke(scope: Scope, params: ParametersHolder): CreateUserAccountUseCase =
      CreateUserAccountUseCase(accountRepository = scope.get<AccountRepository>())
}
