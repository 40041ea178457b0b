/*
 * Builds a GetCatTokenUseCase from two TokenStorageRepository instances taken from the Koin scope,
 * ignoring any passed parameters.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.repository.TokenStorageRepository
import com.base.authentication.domain.usecases.GetCatTokenUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

internal object GetCatTokenFactory : Function2<Scope, ParametersHolder, GetCatTokenUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetCatTokenUseCase {
        // Both arguments share one type, so swapping them still compiles but exchanges the
        // legacy-named store and the unqualified one.
        return GetCatTokenUseCase(scope.get<TokenStorageRepository>(qualifier = named("legacyTokenStorageRepository")),
            scope.get<TokenStorageRepository>())
    }
}
