/*
 * Holds vehicle data that Gson reads from JSON. toMMX turns each nullable field into its domain
 * form through that field's own toMMX and builds an O2XModel from the results. A missing field
 * stays null, except the park-brake status.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName
import com.peldeto.bouser.mym.enums.O2XParkBrakeStatus
import com.peldeto.bouser.mym.models.O2XModel

data class O2XDataObjectMYM(
    @SerializedName("batterySoc") var batterySoc: O2XDetailsObjectMYM? = null,
    @SerializedName("batteryState") var batteryState: O2XBatteryStateMYM? = null,
    @SerializedName("chargeDelay") var chargeDelay: O2XDetailsObjectMYM? = null,
    @SerializedName("parkBrakeStatus") var parkBrakeStatus: O2XParkBrakeStatusMYM? = null,
    @SerializedName("remainingAutonomy") var remainingAutonomy: O2XDetailsObjectMYM? = null,
    @SerializedName("rnd") var rnd: O2XRNDMYM? = null,
    @SerializedName("systemState") var systemState: O2XSystemStateMYM? = null,
    @SerializedName("totalOdometer") var totalOdometer: O2XDetailsObjectMYM? = null
) {
    /**
     * Arguments are passed by position, so their order must match O2XModel's constructor. A null
     * parkBrakeStatus becomes O2XParkBrakeStatus.UNKNOWN instead of null.
     */
    fun toMMX() = O2XModel(
        rnd?.toMMX(),
        totalOdometer?.toMMX(),
        chargeDelay?.toMMX(),
        batterySoc?.toMMX(),
        systemState?.toMMX(),
        remainingAutonomy?.toMMX(),
        batteryState?.toMMX(),
        parkBrakeStatus?.toMMX() ?: O2XParkBrakeStatus.UNKNOWN
    )
}
