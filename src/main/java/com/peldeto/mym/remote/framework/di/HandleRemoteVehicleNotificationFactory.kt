/*
 * Assembles HandleRemoteVehicleNotificationUseCase from
 * GetRemoteVehicleNotificationObservableUseCase and ShowNotificationUseCase, both pulled from the
 * Koin scope.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.usecases.ShowNotificationUseCase
import com.peldeto.mym.remote.domain.usecases.GetRemoteVehicleNotificationObservableUseCase
import com.peldeto.mym.remote.domain.usecases.HandleRemoteVehicleNotificationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object HandleRemoteVehicleNotificationFactory: Function2<Scope, ParametersHolder, HandleRemoteVehicleNotificationUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): HandleRemoteVehicleNotificationUseCase {
        // The observable use case is resolved first, then ShowNotificationUseCase. The scope must
        // supply both or get throws, and any parameters passed in are ignored.
        return HandleRemoteVehicleNotificationUseCase(scope.get<GetRemoteVehicleNotificationObservableUseCase>(), scope.get<ShowNotificationUseCase>())
    }
}
