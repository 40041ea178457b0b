/*
 * Formats a fuel autonomy distance as a rounded string, either through the repository's
 * unit-converting variant or as the plain rounded value turned into text.
 */
package com.base.domain.usecases

import com.base.domain.repository.UnitServiceRepository

class GetRoundedDistanceUseCase(
    private val unitServiceRepository: UnitServiceRepository
) {
    operator fun invoke(
        fuelAutonomy: Float,
        isUnitNeeded: Boolean
    ): String {
        return if (isUnitNeeded)
            unitServiceRepository.getRoundedDistanceWithUnitConverted(fuelAutonomy)
        else
            unitServiceRepository.getRoundedDistance(fuelAutonomy).toString()
    }
}
