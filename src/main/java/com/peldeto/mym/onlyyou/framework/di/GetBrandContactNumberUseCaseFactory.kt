/*
 * Supplies Koin with a GetBrandContactNumberUseCase backed by the SharedPreferenceRepository
 * resolved from the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.onlyyou.domain.usecases.GetBrandContactNumberUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetBrandContactNumberUseCaseFactory : Function2<Scope, ParametersHolder, GetBrandContactNumberUseCase> {
    /**
     * The repository is looked up on every call, so its own Koin binding decides whether instances
     * share it.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = GetBrandContactNumberUseCase(
        scope.get<SharedPreferenceRepository>(),
    )
}
