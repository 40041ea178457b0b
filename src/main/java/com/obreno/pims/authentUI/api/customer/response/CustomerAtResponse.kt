/*
 * Gson fills brandIdToken from the JSON key brandid_token.
 */
package com.obreno.pims.authentUI.api.customer.response

import com.google.gson.annotations.SerializedName

@Suppress("unused")
internal data class CustomerAtResponse(
    @SerializedName("brandid_token")
    val brandIdToken: String
)
