/*
 * Koin definition that builds TripDetailsUseCase from nine dependencies resolved from the scope.
 * The object is itself a function of Scope and DefinitionParameters, so it can serve directly as a
 * definition lambda. It never reads the parameters argument.
 */
package com.peldeto.mym.smartapps.framework.di

import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.TripCategoryRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.MapUtils
import com.peldeto.mym.smartapps.domain.repository.TripDetailsRepository
import com.peldeto.mym.smartapps.domain.repository.TripsListRepository
import com.peldeto.mym.smartapps.domain.usecases.TripDetailsUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Every dependency, including MapUtils and the two smartapps repositories, must be declared in
 * the scope. Otherwise resolution fails when this runs.
 */
internal object TripDetailsDefinition : (Scope, DefinitionParameters) -> TripDetailsUseCase {
    override operator fun invoke(scope: Scope, parameters: DefinitionParameters): TripDetailsUseCase {
        // Arguments are positional, so this order must match the constructor's parameter list.
        // Each get is resolved again on every invoke, so the use case receives whatever instances
        // the scope holds at that moment.
        return TripDetailsUseCase(
            scope.get<MapUtils>(),
            scope.get<UserRepository>(),
            scope.get<CarRepository>(),
            scope.get<TripCategoryRepository>(),
            scope.get<TripsProviderRepository>(),
            scope.get<UnitServiceRepository>(),
            scope.get<TripDetailsRepository>(),
            scope.get<TripsListRepository>(),
            scope.get<PIMSTripNDriveRepository>(),
        )
    }

}
