/*
 * Binds AlertsDataSource to AlertsDataSourceImpl, which receives the REST API client, network
 * utilities and failure handler from the Koin scope.
 */
package com.peldeto.mym.tmts.framework.di

import com.base.framework.network.BaseRestAPIv2
import com.base.framework.network.FailureHandler
import com.base.utils.NetworkUtils
import com.peldeto.mym.tmts.data.datasources.AlertsDataSource
import com.peldeto.mym.tmts.framework.datasources.impl.AlertsDataSourceImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AlertsDataSourceDefinition :
    Function2<Scope, ParametersHolder, AlertsDataSource> {
    /**
     * Each of the three types must be resolvable in the scope, or this lookup throws.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder) = AlertsDataSourceImpl(
        scope.get<BaseRestAPIv2>(),
        scope.get<NetworkUtils>(),
        scope.get<FailureHandler>()
    )
}
