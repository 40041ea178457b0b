/*
 * Koin definition that builds the PIMS variant of RefreshTokensUseCase, differing from the CVS
 * variant in one qualifier.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.RefreshTokensUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object RefreshTokensPimsUseCaseDefinition : Function2<Scope, ParametersHolder, RefreshTokensUseCase> {

    /**
     * Only the first argument uses the refreshTokenWithPIMS qualifier. The other two resolve by
     * inferred type, exactly as in the CVS definition.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        RefreshTokensUseCase(
            scope.get(named("refreshTokenWithPIMS")),
            scope.get(),
            scope.get()
        )
}
