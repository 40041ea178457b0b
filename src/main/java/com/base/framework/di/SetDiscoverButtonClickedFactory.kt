/*
 * Creates a SetDiscoverButtonClickedUseCase with the SharedPreferenceRepository from the scope. It
 * receives whatever instance the scope's definition for that repository type yields.
 */
package com.base.framework.di

import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.usecases.dashboard.SetDiscoverButtonClickedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SetDiscoverButtonClickedFactory : Function2<Scope, ParametersHolder, SetDiscoverButtonClickedUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SetDiscoverButtonClickedUseCase {
        return SetDiscoverButtonClickedUseCase(scope.get<SharedPreferenceRepository>())
    }
}
