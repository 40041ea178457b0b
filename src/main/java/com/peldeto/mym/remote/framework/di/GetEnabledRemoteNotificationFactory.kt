/*
 * Builds a GetEnabledRemoteNotificationUseCase on top of IGetRemoteNotificationSettingsUseCase,
 * the interface that GetRemoteNotificationSettingsFactory returns.
 */
package com.peldeto.mym.remote.framework.di

import com.base.features.remote.usecases.IGetRemoteNotificationSettingsUseCase
import com.peldeto.mym.remote.domain.usecases.GetEnabledRemoteNotificationUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetEnabledRemoteNotificationFactory: Function2<Scope, ParametersHolder, GetEnabledRemoteNotificationUseCase> {
    /**
     * Resolution is by interface type, so whatever the scope binds to
     * IGetRemoteNotificationSettingsUseCase is what gets wrapped, and parameters are ignored.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): GetEnabledRemoteNotificationUseCase =
        GetEnabledRemoteNotificationUseCase(scope.get<IGetRemoteNotificationSettingsUseCase>())
}
