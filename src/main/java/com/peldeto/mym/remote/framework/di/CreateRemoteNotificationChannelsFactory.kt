/*
 * Supplies a CreateRemoteNotificationChannelsUseCase to the injection graph, wiring in the
 * NotificationRepository resolved from the scope.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.repository.NotificationRepository
import com.peldeto.mym.remote.domain.usecases.CreateRemoteNotificationChannelsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CreateRemoteNotificationChannelsFactory: Function2<Scope, ParametersHolder, CreateRemoteNotificationChannelsUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): CreateRemoteNotificationChannelsUseCase {
        // Only the scope is used and any passed parameters are ignored. A missing
        // NotificationRepository definition makes scope.get throw.
        return CreateRemoteNotificationChannelsUseCase(scope.get<NotificationRepository>())
    }
}
