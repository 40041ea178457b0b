/*
 * Builds CallOrQuoteUseCase from the DealerRepository and UserRepository resolved in the Koin
 * scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.base.domain.repository.DealerRepository
import com.base.domain.repository.UserRepository
import com.peldeto.mym.tmts.domain.usecases.CallOrQuoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CallOrQuoteUseCaseDefinition :
    Function2<Scope, ParametersHolder, CallOrQuoteUseCase> {
    /**
     * Registered as a factory, so MoreOptionsDialogViewModel receives a fresh instance each time
     * it is built.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = CallOrQuoteUseCase(
        scope.get<DealerRepository>(),
        scope.get<UserRepository>()
    )
}
