package com.peldeto.mym.tmts.domain.entities

/**
 * Event details when get Skip Alert API is failed
 *
 * Contains errorCode and errorLabel
 */
data class SkipAlertFailure(
    val errorCode: Int?,
    val errorLabel: String? = ""
)
