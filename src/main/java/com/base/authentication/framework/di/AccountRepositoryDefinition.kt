/*
 * Koin definition that produces the AccountRepository as an AccountRepositoryImpl built on one
 * dependency resolved from the scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.repositories.impl.AccountRepositoryImpl
import com.base.authentication.domain.repository.AccountRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AccountRepositoryDefinition : Function2<Scope, ParametersHolder, AccountRepository> {

    /**
     * The argument's type is inferred from the constructor parameter, so the scope must hold a
     * matching binding.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        AccountRepositoryImpl(
            scope.get()
        )
}
