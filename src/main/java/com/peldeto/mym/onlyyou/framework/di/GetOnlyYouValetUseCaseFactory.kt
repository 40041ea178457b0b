/*
 * Supplies Koin with a GetOnlyYouValetUseCase built from the OnlyYouRepository and
 * GetOnlyYouAllServicesDataUseCase resolved from the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouValetUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetOnlyYouValetUseCaseFactory : Function2<Scope, ParametersHolder, GetOnlyYouValetUseCase> {
    /**
     * Arguments are resolved left to right, so a missing repository binding fails before the
     * nested use case is looked up.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetOnlyYouValetUseCase(
        scope.get<OnlyYouRepository>(),
        scope.get<GetOnlyYouAllServicesDataUseCase>(),
    )
}
