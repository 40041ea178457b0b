/*
 * Koin definition that builds UpdateTripCategoryUseCase from the trip category, trips provider,
 * car and PIMS trip repositories found in the scope. The four positional arguments must follow the
 * constructor's order. The parameters argument is unused, and any missing binding fails at
 * resolution.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.peldeto.mym.smartapps.domain.usecases.UpdateTripCategoryUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

internal object UpdateTripCategoryDefinition : (Scope, DefinitionParameters) -> UpdateTripCategoryUseCase {
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters): UpdateTripCategoryUseCase {
        return UpdateTripCategoryUseCase(
            scope.get<TripCategoryRepository>(),
            scope.get<TripsProviderRepository>(),
            scope.get<CarRepository>(),
            scope.get<PIMSTripNDriveRepository>()
        )
    }

}
