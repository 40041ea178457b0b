/*
 * Builds a DashboardCarNoProtocolUseCase by pulling five collaborators out of the resolving scope
 * and passing them to its constructor. Because the object is a Function2 of Scope and
 * ParametersHolder, Koin can use it directly as a definition lambda.
 */
package com.base.framework.di

import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.dashboard.DashboardCarNoProtocolUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DashboardCarNoProtocolFactory : Function2<Scope, ParametersHolder, DashboardCarNoProtocolUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DashboardCarNoProtocolUseCase {
        // Arguments are positional, so these get calls must stay in the constructor's parameter
        // order.
        return DashboardCarNoProtocolUseCase(
            scope.get<CarRepository>(),
            scope.get<GetCurrentBrandUseCase>(),
            scope.get<BOUserServiceRepository>(),
            scope.get<UnitServiceRepository>(),
            scope.get<ResourcesRepository>()
        )
    }
}
