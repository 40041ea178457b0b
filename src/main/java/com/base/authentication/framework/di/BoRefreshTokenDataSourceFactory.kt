/*
 * Builds the data source that Koin binds as RefreshTokenDataSource under
 * KOIN_REFRESH_TOKEN_WITH_CVS. It resolves the CVS refresh Retrofit API, culture service, failure
 * handler and network utilities from the calling scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.datasources.RefreshTokenDataSource
import com.base.authentication.framework.datasources.impl.BORefreshTokenWithCVSTokenDataSourceImpl
import com.base.authentication.framework.network.RefreshTokenWithCVSRestToken
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BoRefreshTokenDataSourceFactory : (Scope, ParametersHolder) -> RefreshTokenDataSource {
    /**
     * The holder is ignored, so parameters passed to get() have no effect on the result.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): RefreshTokenDataSource =
        BORefreshTokenWithCVSTokenDataSourceImpl(
            api = scope.get<RefreshTokenWithCVSRestToken>(),
            culture = scope.get<CultureConfigurationService>(),
            failureHandler = scope.get<FailureHandler>(),
            networkUtils = scope.get<NetworkUtils>(),
        )
}
