/*
 * Provides the notification-settings lookup as the IGetRemoteNotificationSettingsUseCase
 * interface, backed by GetRemoteNotificationSettingsUseCase and the NotificationSettingRepository
 * from the scope.
 */
package com.peldeto.mym.remote.framework.di

import com.base.domain.repository.NotificationSettingRepository
import com.base.features.remote.usecases.IGetRemoteNotificationSettingsUseCase
import com.peldeto.mym.remote.domain.usecases.GetRemoteNotificationSettingsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Because the return type is the interface, consumers such as GetEnabledRemoteNotificationFactory
 * can depend on the abstraction rather than the concrete class.
 */
internal object GetRemoteNotificationSettingsFactory: Function2<Scope, ParametersHolder, IGetRemoteNotificationSettingsUseCase> {
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): IGetRemoteNotificationSettingsUseCase =
        GetRemoteNotificationSettingsUseCase(scope.get<NotificationSettingRepository>())
}
