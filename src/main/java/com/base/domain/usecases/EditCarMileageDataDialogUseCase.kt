/*
 * Classifies the mileage typed in the edit dialog as empty, negative or valid, and for valid input
 * stores the converted, rounded distance as a string.
 */
package com.base.domain.usecases

import com.base.domain.entities.EditMileageData
import com.base.domain.entities.EditMileageState
import com.base.domain.repository.UnitServiceRepository

class EditCarMileageDataDialogUseCase(
    private val unitServiceRepository: UnitServiceRepository
) {
    fun getEditMileageData(editMileage: String): EditMileageData {
        val editMileageData = EditMileageData()
        when {
            editMileage.isEmpty() -> editMileageData.editMileageState =
                EditMileageState.EMPTY

            // Input that is not a number makes toFloat throw NumberFormatException, which this
            // method does not catch.
            editMileage.toFloat() < 0 -> editMileageData.editMileageState =
                EditMileageState.INVALID

            else -> {
                editMileageData.editMileageState = EditMileageState.VALID
                editMileageData.validMileageData = unitServiceRepository.getRoundedDistanceConverted(editMileage.toFloat()).toString()
            }
        }
        return editMileageData
    }
}
