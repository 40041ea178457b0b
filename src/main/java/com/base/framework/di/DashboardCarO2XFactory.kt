/*
 * Builds a DashboardCarO2XUseCase from fourteen dependencies fetched from the scope given to
 * invoke: five repositories, AppUtils, and eight narrower O2X use cases. Because the object
 * implements Function2 of Scope and ParametersHolder, it can be registered in place of a
 * definition lambda. Every listed type needs a Koin definition reachable from that scope. If one
 * is missing, Koin raises an error when this use case is first requested, not when the module
 * loads.
 */
package com.base.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.DashboardRepository
import com.base.domain.repository.PimsO2XRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.usecases.dashboard.DashboardCarO2XUseCase
import com.base.domain.usecases.o2c.GetLastObservedO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.GetO2XLastVehicleInformationUseCase
import com.base.domain.usecases.o2c.IsChargeLocatorServiceAvailableUseCase
import com.base.domain.usecases.o2c.IsO2XServiceStartedUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleEventUseCase
import com.base.domain.usecases.o2c.ObserveO2XVehicleInfoUseCase
import com.base.domain.usecases.o2c.StartO2XServiceUseCase
import com.base.domain.usecases.o2c.StopO2XServiceUseCase
import com.base.utils.AppUtils
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DashboardCarO2XFactory : Function2<Scope, ParametersHolder, DashboardCarO2XUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): DashboardCarO2XUseCase {
        // Arguments are positional, so the get calls must follow the constructor's parameter
        // order. Several of these use cases have factories of their own, such as the two observe
        // use cases, and those must be registered too.
        return DashboardCarO2XUseCase(
            scope.get<PimsO2XRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<DashboardRepository>(),
            scope.get<CarRepository>(),
            scope.get<AppUtils>(),
            scope.get<UnitServiceRepository>(),
            scope.get<ObserveO2XVehicleInfoUseCase>(),
            scope.get<ObserveO2XVehicleEventUseCase>(),
            scope.get<StopO2XServiceUseCase>(),
            scope.get<StartO2XServiceUseCase>(),
            scope.get<GetO2XLastVehicleInformationUseCase>(),
            scope.get<GetLastObservedO2XVehicleInfoUseCase>(),
            scope.get<IsO2XServiceStartedUseCase>(),
            scope.get<IsChargeLocatorServiceAvailableUseCase>()
        )
    }
}
