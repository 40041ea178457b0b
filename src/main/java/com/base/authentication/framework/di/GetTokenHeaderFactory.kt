/*
 * Supplies GetTokenHeaderUseCase as a new GetCATTokenHeaderUseCaseImpl, resolving nothing from the
 * scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.GetCATTokenHeaderUseCaseImpl
import com.base.authentication.domain.usecases.GetTokenHeaderUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The signature matches Koin's definition shape, a Scope receiver plus parameters, so this object
 * can serve as one.
 */
internal object GetTokenHeaderFactory : Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetTokenHeaderUseCase {
        return GetCATTokenHeaderUseCaseImpl()
    }
}
