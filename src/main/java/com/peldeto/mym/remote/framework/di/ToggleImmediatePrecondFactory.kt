/*
 * Creates a ToggleImmediatePrecondUseCase backed by the RemoteCommandRepository resolved from the
 * Koin scope.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.ToggleImmediatePrecondUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ToggleImmediatePrecondFactory: Function2<Scope, ParametersHolder, ToggleImmediatePrecondUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ToggleImmediatePrecondUseCase {
        // Only the scope supplies dependencies and parameters are ignored. A missing repository
        // definition makes scope.get throw before construction.
        return ToggleImmediatePrecondUseCase(scope.get<RemoteCommandRepository>())
    }
}
