/*
 * Creates an IsFirstUseOfPrecondUseCase wired to the SharedPreferenceRepository resolved in the
 * Koin scope.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.peldeto.mym.remote.domain.usecases.IsFirstUseOfPrecondUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsFirstUseOfPrecondFactory: Function2<Scope, ParametersHolder, IsFirstUseOfPrecondUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): IsFirstUseOfPrecondUseCase {
        // The use case gets its only dependency from the scope and parameters are not consulted.
        // scope.get throws if the repository is unregistered.
        return IsFirstUseOfPrecondUseCase(scope.get<SharedPreferenceRepository>())
    }
}
