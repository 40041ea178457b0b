/*
 * Supplies Koin with a GetOnlyYouAllServicesLocalDataUseCase wired to the OnlyYouRepository found
 * in the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesLocalDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetOnlyYouAllServicesLocalDataUseCaseFactory : Function2<Scope, ParametersHolder, GetOnlyYouAllServicesLocalDataUseCase> {
    /**
     * Needs an OnlyYouRepository definition, such as the one OnlyYouRepositoryFactory builds, to
     * be reachable from the scope when this runs.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetOnlyYouAllServicesLocalDataUseCase(
        scope.get<OnlyYouRepository>(),
    )
}
