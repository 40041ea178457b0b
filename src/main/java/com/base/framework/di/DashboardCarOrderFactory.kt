/*
 * Supplies Koin with a DashboardCarOrderUseCase whose only dependency, a CarRepository, is
 * resolved from the calling scope each time invoke runs.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.usecases.dashboard.DashboardCarOrderUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DashboardCarOrderFactory : Function2<Scope, ParametersHolder, DashboardCarOrderUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DashboardCarOrderUseCase {
        return DashboardCarOrderUseCase(scope.get<CarRepository>())
    }
}
