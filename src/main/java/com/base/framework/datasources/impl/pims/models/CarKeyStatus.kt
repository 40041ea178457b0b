package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/**
 * The car key state PIMS answers (pims.vehicle.carkey); securityExpiration is the date text as sent.
 */
data class CarKeyStatus(
    @SerializedName("hasCarKey")
    val hasCarKey: Boolean? = null,
    @SerializedName("vin")
    val vin: String? = null,
    @SerializedName("securityCode")
    val securityCode: String? = null,
    @SerializedName("securityExpiration")
    val securityExpiration: String? = null
)
