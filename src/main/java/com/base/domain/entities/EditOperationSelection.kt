package com.base.domain.entities

/**
 * Data class to manage the edit operation selection.
 * @param isEdition True if the appointment is under edition.
 */
data class EditOperationSelection
/**
 * Constructor of [EditOperationSelection] with the necessary fields.
 * @param isEdition True if the appointment is under edition.
 */
(var isEdition: Boolean)
