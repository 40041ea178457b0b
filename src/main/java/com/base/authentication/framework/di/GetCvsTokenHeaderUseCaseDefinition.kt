/*
 * Koin definition that binds GetTokenHeaderUseCase to the CVS implementation, which needs nothing
 * from the scope.
 */
package com.base.authentication.framework.di

import com.base.authentication.domain.usecases.GetCVSTokenHeaderUseCaseImpl
import com.base.authentication.domain.usecases.GetTokenHeaderUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * It returns the same type as GetMyMTokenHeaderUseCaseDefinition, so registering both needs
 * distinct qualifiers to keep one from replacing the other.
 */
internal object GetCvsTokenHeaderUseCaseDefinition : Function2<Scope, ParametersHolder, GetTokenHeaderUseCase> {

    override operator fun invoke(scope: Scope, parametersHolder: ParametersHolder) =
        GetCVSTokenHeaderUseCaseImpl()
}
