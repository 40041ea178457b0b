package com.base.domain.entities

/**
 * Data class to manage the states of the edit mileage and operation maintenance and mileage data.
 * @param validMileageData Valid mileage data.
 * @param editMileageState State of the mileage edition.
 */
data class EditMileageData
/**
 * Constructor of [EditMileageData] with the necessary fields.
 * @param validMileageData Valid mileage data.
 * @param editMileageState State of the mileage edition.
 */
(var validMileageData: String = "", var editMileageState: EditMileageState = EditMileageState.INVALID)
