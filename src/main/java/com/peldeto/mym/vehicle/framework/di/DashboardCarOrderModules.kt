/*
 * A Koin factory that builds DashboardCarOrderUseCase by resolving its three repositories from the
 * scope. The definition parameters are not read.
 */
package com.peldeto.mym.vehicle.framework.di

import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.UserProfileServiceRepository
import com.peldeto.mym.vehicle.domain.repository.DashboardCarOrderRepository
import com.peldeto.mym.vehicle.domain.usecases.DashboardCarOrderUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object DashboardCarOrderUseCaseFactory :(Scope, DefinitionParameters) -> DashboardCarOrderUseCase{
    override fun invoke(scope: Scope, parameters: DefinitionParameters): DashboardCarOrderUseCase {
        // The declared type of each variable tells scope.get() which definition to resolve.
        val mymServiceRepository : MyMServiceRepository = scope.get()
        val userProfileServiceRepository : UserProfileServiceRepository = scope.get()
        val dashboardCarRepository : DashboardCarOrderRepository = scope.get()

        return DashboardCarOrderUseCase(
            mymServiceRepository,
            userProfileServiceRepository,
            dashboardCarRepository
        )
    }
}
