/*
 * Gson model linking a customer and VIN to title and key verification flags, their last-update
 * strings, and cvs_status and max_reactivation_date values, each bound to its snake_case JSON key.
 */
package com.obreno.mmx.carKey.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The verification flags are Boolean?, so an absent key stays null, apart from an explicit false;
 * dates stay raw strings and are not parsed.
 */
data class CarTitle(
        @Expose
        @SerializedName("customer_id")
        val customerId: String? = null,

        @Expose
        @SerializedName("vin")
        val vin: String? = null,

        @Expose
        @SerializedName("car_title_verified")
        val carTitleVerified: Boolean? = null,

        @Expose
        @SerializedName("car_keys_verified")
        val carKeysVerified: Boolean? = null,

        @Expose
        @SerializedName("car_title_last_update")
        val carTitleLastUpdate: String? = null,

        @Expose
        @SerializedName("car_keys_last_update")
        val carKeysLastUpdate: String? = null,

        @Expose
        @SerializedName("cvs_status")
        val cvsStatus: String? = null,

        @Expose
        @SerializedName("max_reactivation_date")
        val maxReactivationDate: String? = null
)
