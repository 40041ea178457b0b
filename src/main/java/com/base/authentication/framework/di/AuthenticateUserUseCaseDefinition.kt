/*
 * Koin definition that assembles AuthenticateUserUseCase from nine dependencies resolved from the
 * scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.AuthenticateUserUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object AuthenticateUserUseCaseDefinition :
    Function2<Scope, ParametersHolder, AuthenticateUserUseCase> {

    /**
     * Only the second argument is looked up under the refreshTokenWithCVS qualifier, and the rest
     * resolve by inferred type alone. Reordering the constructor parameters changes which type
     * that qualified lookup targets.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        AuthenticateUserUseCase(
            scope.get(),
            scope.get(named("refreshTokenWithCVS")),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
