package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarProtocolStrategyServiceRepository
import com.base.domain.repository.MyMServiceRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UserProfileServiceRepository
import com.peldeto.mym.smartapps.domain.usecases.UpdateTripCategoryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Resolves four repositories from the scope on each call. The definition parameters are never
 * read.
 */
internal object UpdateTripCategoryDefinition : (Scope, DefinitionParameters) -> UpdateTripCategoryUseCase {
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateTripCategoryUseCase {
        // Positional arguments must match the constructor order. Two repositories of the same type
        // would swap silently.
        return UpdateTripCategoryUseCase(
            scope.get<UserProfileServiceRepository>(),
            scope.get<TripsProviderRepository>(),
            scope.get<CarProtocolStrategyServiceRepository>(),
            scope.get<MyMServiceRepository>()
        )
    }

}
