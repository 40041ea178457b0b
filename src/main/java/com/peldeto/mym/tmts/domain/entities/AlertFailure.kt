package com.peldeto.mym.tmts.domain.entities

/**
 * Event details when an Alerts request fails
 *
 * Contains errorCode and errorLabel
 */
data class AlertFailure(
    val errorCode: Int?,
    val errorLabel: String? = ""
)
