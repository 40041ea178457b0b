/*
 * Koin definition that builds GetUserDataUseCase from six dependencies, each resolved from the
 * scope by the type of its constructor parameter.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.GetUserDataUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetUserDataUseCaseDefinition : Function2<Scope, ParametersHolder, GetUserDataUseCase> {

    /**
     * None of these lookups is qualified, so each parameter type needs an unqualified binding in
     * the scope.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        GetUserDataUseCase(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
