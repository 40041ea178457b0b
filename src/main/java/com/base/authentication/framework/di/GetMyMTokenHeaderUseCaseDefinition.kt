/*
 * Koin definition that binds GetTokenHeaderUseCase to the MyM implementation, which needs nothing
 * from the scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.GetMyMTokenHeaderUseCaseImpl
import com.base.authentication.domain.usecases.GetTokenHeaderUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * It returns the same type as GetCvsTokenHeaderUseCaseDefinition, so registering both needs
 * distinct qualifiers to keep one from replacing the other.
 */
internal object GetMyMTokenHeaderUseCaseDefinition : Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> {

    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        GetMyMTokenHeaderUseCaseImpl()
}
