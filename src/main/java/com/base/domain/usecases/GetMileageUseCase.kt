/*
 * Converts a distance with the unit service's MI conversion and returns the repository's Long
 * result unchanged.
 */
package com.base.domain.usecases

import com.base.domain.repository.UnitServiceRepository

class GetMileageUseCase(
    private val unitServiceRepository: UnitServiceRepository
) {
    operator fun invoke(distance: Float): Long {
        return unitServiceRepository.getConvertedMI(distance)
    }
}
