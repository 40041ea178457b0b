package com.peldeto.mym.tmts.domain.entities

import com.peldeto.bouser.mym.bo.AlertModel

/**
 * All details of the Alerts
 */
data class Alert(
    val state: AlertState,
    val alertListObj: List<AlertModel>? = null,
    val alertFailure: AlertFailure? = null
)
