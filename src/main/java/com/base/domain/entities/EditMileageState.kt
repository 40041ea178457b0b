package com.base.domain.entities

/**
 * Check result of the mileage typed in the edit-mileage dialog.
 */
enum class EditMileageState {
    EMPTY,
    VALID,
    INVALID
}
