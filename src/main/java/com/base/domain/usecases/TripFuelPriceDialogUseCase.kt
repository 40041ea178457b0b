/*
 * Gives a fuel price dialog its unit labels and checks a typed fuel price. The input is classified
 * as EMPTY, INVALID or VALID in a FuelPriceData.
 */
package com.base.domain.usecases

import com.base.domain.entities.FuelPriceData
import com.base.domain.entities.FuelPriceState
import com.base.domain.repository.UnitServiceRepository
import com.peldeto.logger.MyMLogger

class TripFuelPriceDialogUseCase(private val unitServiceRepository: UnitServiceRepository) {
    fun getUnitPricePerConsumption(): String {
        return unitServiceRepository.toFullLabel(unitServiceRepository.unitPricePerConsumption)
    }

    val fuelPriceUnit: String
        get() = unitServiceRepository.getFuelPriceUnit()

    fun getFuelPriceData(fuelPrice: String): FuelPriceData {
        val fuelPriceData = FuelPriceData()
        if (fuelPrice.isEmpty()) {
            fuelPriceData.fuelPriceState = FuelPriceState.EMPTY
        } else {
            // The value -1 marks a failed parse, so both bad text and non-positive numbers become
            // INVALID. For example, "abc" gives -1 and INVALID, "0" gives INVALID, and "1.5" gives
            // VALID.
            var parsedFuelPrice = -1f
            try {
                parsedFuelPrice = fuelPrice.toFloat()
            } catch (ignore: Exception) {
                MyMLogger.e("Fluel price cannot be converted to float: $fuelPrice")
            }
            if (parsedFuelPrice <= 0) {
                fuelPriceData.fuelPriceState = FuelPriceState.INVALID
            } else {
                fuelPriceData.fuelPriceState = FuelPriceState.VALID
                // The string is parsed again here, which cannot throw because the first parse
                // already succeeded. The value is stored after the repository's unit conversion,
                // not as it was typed.
                fuelPriceData.validFuelPrice = unitServiceRepository.getUnconvertedPricePerConsumptionUnit(fuelPrice.toFloat()).toString()
            }
        }
        return fuelPriceData
    }
}
