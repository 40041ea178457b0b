/*
 * Exposes remote notification subscription as ISubscribeToRemoteNotificationsUseCase, implemented
 * by SubscribeToRemoteNotificationsUseCase on the scope's RemoteCommandRepository.
 */
package com.peldeto.mym.remote.framework.di

import com.base.features.remote.usecases.ISubscribeToRemoteNotificationsUseCase
import com.peldeto.mym.remote.domain.repositories.RemoteCommandRepository
import com.peldeto.mym.remote.domain.usecases.SubscribeToRemoteNotificationsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SubscribeToRemoteNotificationsFactory: Function2<Scope, ParametersHolder, ISubscribeToRemoteNotificationsUseCase> {
    /**
     * This shares the repository type with UnSubscribeToRemoteNotificationsFactory, so whether
     * both receive one instance depends on how the scope registers RemoteCommandRepository.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): ISubscribeToRemoteNotificationsUseCase {
        return SubscribeToRemoteNotificationsUseCase(scope.get<RemoteCommandRepository>())
    }
}
