/*
 * Rounds a mileage to an Int, scaling it first when the distance unit is "mi".
 */
package com.base.domain.usecases.unit

import com.base.domain.repository.UnitServiceRepository
import kotlin.math.roundToInt

class ConvertMileageUseCase (
    private val unitServiceRepository: UnitServiceRepository
) {

    operator fun invoke(mileage: Float) : Int {
        var returnMileage = mileage
        if(unitServiceRepository.getDistanceUnit() == "mi") {
            // Example: 100f becomes 62.13712, which rounds to 62.
            returnMileage *= 0.6213712f
        }
        return returnMileage.roundToInt()
    }
}
