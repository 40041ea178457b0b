/*
 * Converts a distance to a rounded whole number by handing it straight to the unit service
 * repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.UnitServiceRepository

class GetDistanceToKmUseCase(
    private val unitServiceRepository: UnitServiceRepository
) {
    operator fun invoke(distance: Float): Long {
        return unitServiceRepository.getRoundedDistanceConverted(distance)
    }
}
