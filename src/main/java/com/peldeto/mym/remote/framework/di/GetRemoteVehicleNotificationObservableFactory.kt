/*
 * Builds the GetRemoteVehicleNotificationObservableUseCase over the RemoteCommandRepository
 * resolved from the Koin scope.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.GetRemoteVehicleNotificationObservableUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetRemoteVehicleNotificationObservableFactory: Function2<Scope, ParametersHolder, GetRemoteVehicleNotificationObservableUseCase> {
    /**
     * HandleRemoteVehicleNotificationFactory asks the scope for this use case by its concrete
     * class, so both factories must agree on that type.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GetRemoteVehicleNotificationObservableUseCase =
        GetRemoteVehicleNotificationObservableUseCase(scope.get<RemoteCommandRepository>())
}
