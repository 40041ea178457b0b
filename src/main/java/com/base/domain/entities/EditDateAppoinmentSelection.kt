package com.base.domain.entities

/**
 * Data class to manage the edit date selection.
 * @param isEditDate True if the appointment is the edit date.
 */
data class EditDateAppoinmentSelection
/**
 * Constructor of [EditDateAppoinmentSelection] with the necessary fields.
 * @param isEditDate True if the appointment is the edit date.
 */
(var isEditDate: Boolean)
