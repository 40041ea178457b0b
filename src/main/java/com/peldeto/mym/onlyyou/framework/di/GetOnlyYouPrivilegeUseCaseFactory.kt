/*
 * Supplies Koin with a GetOnlyYouPrivilegeUseCase that combines the OnlyYouRepository with another
 * use case, GetOnlyYouAllServicesDataUseCase, both resolved from the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.peldeto.mym.onlyyou.domain.repositories.OnlyYouRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouAllServicesDataUseCase
import com.peldeto.mym.onlyyou.domain.usecases.GetOnlyYouPrivilegeUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetOnlyYouPrivilegeUseCaseFactory : Function2<Scope, ParametersHolder, GetOnlyYouPrivilegeUseCase> {
    /**
     * The nested use case needs its own Koin definition, and the arguments resolve in order with
     * the repository first.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetOnlyYouPrivilegeUseCase(
        scope.get<OnlyYouRepository>(),
        scope.get<GetOnlyYouAllServicesDataUseCase>(),
    )
}
