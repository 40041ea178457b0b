/*
 * Koin definition that builds AddTripCategoryUseCase by resolving its three repositories from the
 * given scope. The parameters argument is never read, so the use case is wired only from scope
 * bindings. A missing binding makes scope.get fail when the definition runs.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserRepository
import com.peldeto.mym.smartapps.domain.usecases.AddTripCategoryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object AddTripCategoryDefinition : (Scope, DefinitionParameters) -> AddTripCategoryUseCase {
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters): AddTripCategoryUseCase {
        // The order here (trip category, user, trips provider) must match the constructor's parameter
        // order.
        return AddTripCategoryUseCase(
            scope.get<TripCategoryRepository>(),
            scope.get<UserRepository>(),
            scope.get<TripsProviderRepository>()
        )
    }

}
