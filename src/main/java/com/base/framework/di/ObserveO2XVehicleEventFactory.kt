/*
 * Creates an ObserveO2XVehicleEventUseCase from the scope's PimsO2XRepository.
 * DashboardCarO2XFactory asks for this use case, so it must be registered wherever that factory
 * resolves.
 */
package com.base.framework.di

import com.base.domain.repository.PimsO2XRepository
import com.base.domain.usecases.o2c.ObserveO2XVehicleEventUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ObserveO2XVehicleEventFactory : Function2<Scope, ParametersHolder, ObserveO2XVehicleEventUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): ObserveO2XVehicleEventUseCase {
        return ObserveO2XVehicleEventUseCase(scope.get<PimsO2XRepository>())
    }
}
