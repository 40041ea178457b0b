/*
 * Binds AlertsRepository to AlertsRepositoryImpl, combining AlertsDataSource and
 * AlertLocalDataSource.
 */
package com.peldeto.mym.tmts.framework.di

import com.peldeto.mym.tmts.data.datasources.AlertLocalDataSource
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource
import com.peldeto.mym.tmts.data.repository.impl.AlertsRepositoryImpl
import com.peldeto.mym.tmts.domain.repositories.AlertsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertsRepositoryDefinition :
    Function2<Scope, ParametersHolder, AlertsRepository> {
    /**
     * Registered as a factory, so each call yields a new repository, yet both data sources are
     * singles and are shared across those instances.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = AlertsRepositoryImpl(
        scope.get<AlertsDataSource>(),
        scope.get<AlertLocalDataSource>()
    )
}
