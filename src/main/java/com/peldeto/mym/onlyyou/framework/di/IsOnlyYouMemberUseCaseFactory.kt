/*
 * Supplies Koin with an IsOnlyYouMemberUseCase whose only dependency, a LoyaltyRepository from the
 * shared base package, comes from the calling scope.
 */
package com.peldeto.mym.onlyyou.framework.di

import com.base.domain.repository.LoyaltyRepository
import com.peldeto.mym.onlyyou.domain.usecases.IsOnlyYouMemberUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object IsOnlyYouMemberUseCaseFactory : Function2<Scope, ParametersHolder, IsOnlyYouMemberUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder) = IsOnlyYouMemberUseCase(
        scope.get<LoyaltyRepository>(),
    )
}
