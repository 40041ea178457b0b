/*
 * Supplies Koin with a GetOnlyYouAccessoriesLocalDataUseCase wired to the OnlyYouRepository found
 * in the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAccessoriesLocalDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Implementing Function2 of Scope and ParametersHolder lets this object be passed wherever Koin
 * expects a definition lambda.
 */
internal object GetOnlyYouAccessoriesLocalDataUseCaseFactory : Function2<Scope, ParametersHolder, GetOnlyYouAccessoriesLocalDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) = GetOnlyYouAccessoriesLocalDataUseCase(
        scope.get<OnlyYouRepository>(),
    )
}
