/*
 * Supplies Koin with a GetAccessoriesStoreUrlUseCase, resolving its SharedPreferenceRepository
 * from the scope the factory is invoked with.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetAccessoriesStoreUrlUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAccessoriesStoreUrlUseCaseFactory : Function2<Scope, ParametersHolder, GetAccessoriesStoreUrlUseCase> {
    /**
     * Each invocation builds a new use case, and Koin resolution fails when no
     * SharedPreferenceRepository definition is reachable from the scope.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetAccessoriesStoreUrlUseCase(
        scope.get<SharedPreferenceRepository>(),
    )
}
