/*
 * Builds a CanAddNewPrecondWithTimingUseCase for dependency injection by taking a
 * GetSelectedCarUseCase from the Koin scope and passing it to the constructor.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.usecases.GetSelectedCarUseCase
import com.peldeto.mym.remote.domain.usecases.CanAddNewPrecondWithTimingUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CanAddNewPrecondWithTimingFactory: Function2<Scope, ParametersHolder, CanAddNewPrecondWithTimingUseCase> {
    /**
     * The parameters holder is ignored, and scope.get throws if no GetSelectedCarUseCase
     * definition can be resolved.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): CanAddNewPrecondWithTimingUseCase =
        CanAddNewPrecondWithTimingUseCase(scope.get<GetSelectedCarUseCase>())
}
