/*
 * Asks the repository for the unconverted distance and rounds it to the nearest Long.
 */
package com.base.domain.usecases.unit

import com.base.domain.repository.UnitServiceRepository
import kotlin.math.roundToLong

class UnconvertedMileageUseCase (
    private val unitServiceRepository: UnitServiceRepository
) {

    operator fun invoke(mileage: Float) = unitServiceRepository.getUnconvertedDistance(mileage).roundToLong()
}
