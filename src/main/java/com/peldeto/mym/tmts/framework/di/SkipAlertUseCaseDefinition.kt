/*
 * Builds SkipAlertUseCase around the AlertsRepository from the Koin scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.domain.repositories.AlertsRepository
import com.peldeto.mym.tmts.domain.usecases.SkipAlertUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SkipAlertUseCaseDefinition :
    Function2<Scope, ParametersHolder, SkipAlertUseCase> {
    /**
     * Each lookup creates a new repository, since AlertsRepository is registered as a factory.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        SkipAlertUseCase(scope.get<AlertsRepository>())
}
