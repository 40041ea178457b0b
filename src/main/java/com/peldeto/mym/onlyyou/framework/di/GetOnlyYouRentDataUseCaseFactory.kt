/*
 * Supplies Koin with a GetOnlyYouRentDataUseCase built from the OnlyYouRepository and
 * GetOnlyYouAllServicesDataUseCase, each resolved from the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouRentDataUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetOnlyYouRentDataUseCaseFactory : Function2<Scope, ParametersHolder, GetOnlyYouRentDataUseCase> {
    /**
     * The privilege and valet factories take the same two dependencies, so a missing
     * GetOnlyYouAllServicesDataUseCase binding breaks all three.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetOnlyYouRentDataUseCase(
        scope.get<OnlyYouRepository>(),
        scope.get<GetOnlyYouAllServicesDataUseCase>(),
    )
}
