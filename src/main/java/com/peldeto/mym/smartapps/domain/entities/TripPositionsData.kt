/*
 * Nullable trip position list plus error code and label, defaulting to 0 and empty.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.base.domain.entities.TripPositionBOMyM

data class TripPositionsData(
    var tripPositionBOMyMList: List<TripPositionBOMyM>? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
)
