/*
 * Koin definition that builds UserTripCategoriesUseCase from the user profile service and MyM
 * service repositories in the scope, passed in constructor order. It reads no parameters, so each
 * call depends only on those two bindings.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.UserProfileServiceRepository
import com.base.domain.usecases.trip.UserTripCategoriesUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UserTripCategoriesDefinition : (Scope, DefinitionParameters) -> UserTripCategoriesUseCase {
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters): UserTripCategoriesUseCase {
        return UserTripCategoriesUseCase(
            scope.get<UserProfileServiceRepository>(),
            scope.get<MyMServiceRepository>()
        )
    }

}
