/*
 * Koin definition for the PIMS variant of RefreshTokenRepository: a RefreshTokenRepositoryImpl
 * built on the dependency registered under the refreshTokenWithPIMS qualifier.
 */
package com.base.authentication.framework.di

import com.base.authentication.data.repositories.impl.RefreshTokenRepositoryImpl
import com.base.authentication.domain.repository.RefreshTokenRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object RefreshTokenRepositoryPimsDefinition :
    Function2<Scope, ParametersHolder, RefreshTokenRepository> {

    /**
     * RefreshTokenRepositoryCvsDefinition uses the same implementation class, so this qualifier is
     * the only thing that tells the two apart.
     */
    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        RefreshTokenRepositoryImpl(scope.get(named("refreshTokenWithPIMS")))
}
