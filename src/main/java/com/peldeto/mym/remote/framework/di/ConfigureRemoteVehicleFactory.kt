/*
 * Builds a ConfigureRemoteVehicleUseCase from two dependencies resolved from the scope: the remote
 * command repository and the selected-VIN use case.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.usecases.GetSelectedVinUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.ConfigureRemoteVehicleUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ConfigureRemoteVehicleFactory: Function2<Scope, ParametersHolder, ConfigureRemoteVehicleUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ConfigureRemoteVehicleUseCase {
        // Arguments are resolved in constructor order, repository first. If either Koin lookup
        // fails, it throws before construction, and the caller's parameters are never read.
        return ConfigureRemoteVehicleUseCase(scope.get<RemoteCommandRepository>(), scope.get<GetSelectedVinUseCase>())
    }
}
