/*
 * Creates a GetCarMileageUseCase, resolving a CarRepository and then a CarHelperRepository from
 * the scope. That order must match the use case's constructor parameters.
 */
package com.base.framework.di

import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.usecases.GetCarMileageUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GetCarMileageFactory : Function2<Scope, ParametersHolder, GetCarMileageUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetCarMileageUseCase {
        return GetCarMileageUseCase(scope.get<CarRepository>(), scope.get<CarHelperRepository>())
    }
}
