/*
 * Builds the RefreshTokenDataSource bound under KOIN_REFRESH_TOKEN_WITH_PIMS, using the same
 * PIMS-backed impl class as the PIMS authentication data source.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.datasources.RefreshTokenDataSource
import com.base.authentication.framework.datasources.impl.PimsAuthentManagerDataSourceImpl
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.mym.Parameters
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RefreshTokenDataSourceFactory : (Scope, ParametersHolder) -> RefreshTokenDataSource {
    /**
     * Returning this class as RefreshTokenDataSource relies on it implementing that interface as
     * well as PimsAuthentManagerDataSource.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): RefreshTokenDataSource =
        PimsAuthentManagerDataSourceImpl(
            pims = scope.get<PIMSInterface>(),
            parameters = scope.get<Parameters>()
        )
}
