package com.peldeto.mym.tmts.domain.entities

import com.base.domain.entities.SkipAlertAPIResponse

/**
 * Event information details about Skip Alert response
 */
data class SkipAlert(
    val state: SkipAlertState,
    val skipAlertResponse: SkipAlertAPIResponse? = null,
    val skipAlertFailure: SkipAlertFailure? = null
)
