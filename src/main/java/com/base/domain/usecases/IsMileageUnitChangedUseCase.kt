/*
 * Passes the caller's flag on whether the distance unit changed to the unit-service repository and
 * returns nothing.
 */
package com.base.domain.usecases

import com.base.domain.repository.UnitServiceRepository

class IsMileageUnitChangedUseCase(
    private val unitServiceRepository: UnitServiceRepository
)  {
    operator fun invoke(isChanged: Boolean) {
        unitServiceRepository.isUnitDistanceChanged(isChanged)
    }
}
