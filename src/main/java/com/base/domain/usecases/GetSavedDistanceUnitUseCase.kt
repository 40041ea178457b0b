/*
 * Returns the distance unit that the unit service repository has saved, as a String.
 */
package com.base.domain.usecases

import com.base.domain.repository.UnitServiceRepository

class GetSavedDistanceUnitUseCase(
    private val unitServiceRepository: UnitServiceRepository
) {
    operator fun invoke(): String {
        return unitServiceRepository.getDistanceUnit()
    }
}
