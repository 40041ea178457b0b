/*
 * Gson model of the car key response, mapping snake_case JSON keys to properties. Every field is
 * nullable with a null default, and HttpManager reads a null result or vin as OwnerError.
 */
package com.obreno.mmx.carKey.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CarKeyResponse(
        @Expose
        @SerializedName("result")
        val result: String? = null,

        @Expose
        @SerializedName("vin")
        val vin: String? = null,

        @Expose
        @SerializedName("security_code")
        val securityCode: String? = null,

        @Expose
        @SerializedName("security_code_expiration_date")
        val securityCodeExpirationDate: String? = null,

        @Expose
        @SerializedName("reason")
        val reason: String? = null
)
