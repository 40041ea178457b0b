package com.base.domain.entities

/**
 * Data class to manage the states of the edit date and operation date and mobilitySolutions data.
 * @param phone Phone of the current user.
 * @param reloadAgenda Reload Agenda or not.
 * @param withMobilitySolution Whether a mobility solution is included.
 * @param comment Comment of the appointment edited.
 */
data class EditDateForCreationData
/**
 * Constructor of [EditDateForCreationData] with the necessary fields.
 * @param phone Phone of the current user.
 * @param reloadAgenda Reload Agenda or not.
 * @param withMobilitySolution Whether a mobility solution is included.
 * @param comment Comment of the appointment edited.
 */
(
 var phone: String,
 var reloadAgenda: Boolean,
 var withMobilitySolution: Boolean,
 var comment: String
)
