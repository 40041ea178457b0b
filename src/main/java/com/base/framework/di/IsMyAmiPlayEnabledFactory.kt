/*
 * Creates an IsMyAmiPlayEnabledUseCase with the SharedPreferenceRepository resolved from the
 * scope. Without a definition for that repository, Koin fails when this use case is requested.
 */
package com.base.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.dashboard.IsMyAmiPlayEnabledUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object IsMyAmiPlayEnabledFactory : Function2<Scope, ParametersHolder, IsMyAmiPlayEnabledUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): IsMyAmiPlayEnabledUseCase {
        return IsMyAmiPlayEnabledUseCase(scope.get<SharedPreferenceRepository>())
    }
}
