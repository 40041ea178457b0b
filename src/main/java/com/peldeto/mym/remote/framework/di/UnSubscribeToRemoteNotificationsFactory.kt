/*
 * Exposes unsubscribing from remote notifications as IUnSubscribeToRemoteNotificationsUseCase,
 * implemented by UnSubscribeToRemoteNotificationsUseCase on top of the scope's
 * RemoteCommandRepository.
 */
package com.peldeto.mym.remote.framework.di

import com.base.features.remote.usecases.IUnSubscribeToRemoteNotificationsUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.UnSubscribeToRemoteNotificationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnSubscribeToRemoteNotificationsFactory: Function2<Scope, ParametersHolder, IUnSubscribeToRemoteNotificationsUseCase> {
    /**
     * This mirrors SubscribeToRemoteNotificationsFactory: the caller sees only the interface and
     * parameters are unused. The repository must be resolvable or scope.get throws.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): IUnSubscribeToRemoteNotificationsUseCase {
        return UnSubscribeToRemoteNotificationsUseCase(scope.get<RemoteCommandRepository>())
    }
}
