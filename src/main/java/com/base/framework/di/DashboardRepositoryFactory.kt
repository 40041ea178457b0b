/*
 * Binds the DashboardRepository interface to DashboardRepositoryImpl, built from a
 * DashboardDataSource and a DBCarDataSource taken from the scope. Code that resolves
 * DashboardRepository gets the implementation without depending on either data source.
 */
package com.base.framework.di

import com.base.data.datasources.DashboardDataSource
import com.base.data.datasources.db.DBCarDataSource
import com.base.data.repositories.impl.DashboardRepositoryImpl
import com.base.domain.repository.DashboardRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DashboardRepositoryFactory : Function2<Scope, ParametersHolder, DashboardRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): DashboardRepository {
        return DashboardRepositoryImpl(
            scope.get<DashboardDataSource>(),
            scope.get<DBCarDataSource>()
        )
    }
}
