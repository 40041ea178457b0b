package com.peldeto.mym.assistance.domain.entities

import com.base.data.datasources.boModels.Assistance

/**
 * Represents assistance information.
 */
data class AssistanceInfoData(
    var assistance: Assistance? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
)
