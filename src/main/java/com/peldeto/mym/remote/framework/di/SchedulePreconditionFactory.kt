/*
 * Builds a SchedulePreconditionUseCase around the RemoteCommandRepository from the Koin scope.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.SchedulePreconditionUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SchedulePreconditionFactory: Function2<Scope, ParametersHolder, SchedulePreconditionUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SchedulePreconditionUseCase {
        // Parameters passed at injection time are ignored, and the repository lookup throws if the
        // scope has no matching definition.
        return SchedulePreconditionUseCase(scope.get<RemoteCommandRepository>())
    }
}
