/*
 * Builds GetAlertsListUseCase for Koin, pulling the alerts repository plus shared-preference, car
 * use case and car repository dependencies from the scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.CarUseCase
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetAlertsListUseCaseDefinition :
    Function2<Scope, ParametersHolder, GetAlertsListUseCase> {
    /**
     * AlertsRepository is a factory, so each use case gets its own repository wrapping the same
     * single data sources.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = GetAlertsListUseCase(
        scope.get<AlertsRepository>(),
        scope.get<SharedPreferenceRepository>(),
        scope.get<CarUseCase>(),
        scope.get<CarRepository>()
    )
}
