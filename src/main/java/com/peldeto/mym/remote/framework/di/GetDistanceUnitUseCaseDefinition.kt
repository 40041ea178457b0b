/*
 * Supplies GetDistanceUnitUseCase to Koin and takes its unitServiceRepository from the same scope,
 * so that repository must be resolvable wherever this definition is requested.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.usecases.unit.GetDistanceUnitUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDistanceUnitUseCaseDefinition : Function2<Scope, ParametersHolder, GetDistanceUnitUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        GetDistanceUnitUseCase(
            unitServiceRepository = scope.get()
        )
}
