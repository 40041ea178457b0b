/*
 * Supplies Koin with a SaveOnlyYouDataUseCase wired to the OnlyYouRepository resolved from the
 * calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.onlyyou.domain.usecases.SaveOnlyYouDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveOnlyYouDataUseCaseFactory : Function2<Scope, ParametersHolder, SaveOnlyYouDataUseCase> {
    /**
     * Receives the same OnlyYouRepository binding that the other OnlyYou use case factories
     * resolve.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = SaveOnlyYouDataUseCase(
        scope.get<OnlyYouRepository>(),
    )
}
