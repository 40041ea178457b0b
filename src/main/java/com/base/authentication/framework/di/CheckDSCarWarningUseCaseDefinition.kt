/*
 * Koin definition that creates CheckDSCarWarningUseCase with one dependency resolved by type from
 * the scope.
 */
package com.base.authentication.framework.di

import com.base.domain.usecases.CheckDSCarWarningUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckDSCarWarningUseCaseDefinition : Function2<Scope, ParametersHolder, CheckDSCarWarningUseCase> {

    /**
     * Koin runs this lambda when it needs an instance, so whether callers share one depends on how
     * the module registers it.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        CheckDSCarWarningUseCase(
            scope.get()
        )
}
