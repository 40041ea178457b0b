/*
 * Provides command resending as the IResendLastCommandUseCase interface, implemented by
 * ResendLastCommandUseCase over the scope's RemoteCommandRepository.
 */
package com.peldeto.mym.remote.framework.di

import com.base.features.remote.usecases.IResendLastCommandUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.ResendLastCommandUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ResendLastCommandFactory: Function2<Scope, ParametersHolder, IResendLastCommandUseCase> {
    /**
     * Returning the interface hides the concrete class from consumers. The repository is looked up
     * on each invocation, and parameters are ignored.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): IResendLastCommandUseCase {
        return ResendLastCommandUseCase(scope.get<RemoteCommandRepository>())
    }
}
