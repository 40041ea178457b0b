/*
 * Passes a distance through to the repository and returns whatever getDistance yields, unchanged.
 */
package com.base.domain.usecases.unit

import com.base.domain.repository.UnitServiceRepository

class GetDistanceUnitUseCase (
    private val unitServiceRepository: UnitServiceRepository
) {

    operator fun invoke(distance: Float) = unitServiceRepository.getDistance(distance)
}
