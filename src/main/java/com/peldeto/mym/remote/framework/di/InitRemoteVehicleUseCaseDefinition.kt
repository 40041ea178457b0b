/*
 * Assembles InitRemoteVehicleUseCase from five other use cases, each resolved by type from the
 * scope that Koin passes in when the definition is requested.
 */
package com.peldeto.mym.remote.framework.di

import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object InitRemoteVehicleUseCaseDefinition : Function2<Scope, ParametersHolder, InitRemoteVehicleUseCase> {
    /**
     * Named arguments keep this call correct whatever order the constructor declares its
     * parameters in.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) =
        InitRemoteVehicleUseCase(
            configureRemoteVehicleUseCase = scope.get(),
            getRemoteVehicleInfoUseCase = scope.get(),
            getEnabledRemoteNotificationUseCase = scope.get(),
            createRemoteNotificationChannelsUseCase = scope.get(),
            subscribeToRemoteNotificationsUseCase = scope.get()
        )
}
