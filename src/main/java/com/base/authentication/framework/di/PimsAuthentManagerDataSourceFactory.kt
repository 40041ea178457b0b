/*
 * Builds the PimsAuthentManagerDataSource binding from the PIMS interface and the Parameters found
 * in the scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.datasources.PimsAuthentManagerDataSource
import com.base.authentication.framework.datasources.impl.PimsAuthentManagerDataSourceImpl
import com.obreno.pims.pims.PIMSInterface
import com.peldeto.mym.Parameters
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PimsAuthentManagerDataSourceFactory : (Scope, ParametersHolder) -> PimsAuthentManagerDataSource {
    /**
     * This is a factory binding, so each request gets a new impl, separate from the one
     * RefreshTokenDataSourceFactory builds from the same class.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): PimsAuthentManagerDataSource =
        PimsAuthentManagerDataSourceImpl(
            pims = scope.get<PIMSInterface>(),
            parameters = scope.get<Parameters>()
        )
}
