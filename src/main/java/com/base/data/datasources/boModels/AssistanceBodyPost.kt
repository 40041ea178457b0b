/*
 * Gson request body for an assistance call; all six fields, latitude and longitude included, are
 * serialized as strings under their @SerializedName keys.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class AssistanceBodyPost(
    @SerializedName("vin")
    var vin: String,
    @SerializedName("category")
    var category: String,
    @SerializedName("latitude")
    var latitude: String,
    @SerializedName("longitude")
    var longitude: String,
    @SerializedName("phoneNumber")
    var phoneNumber: String,
    @SerializedName("country")
    var country: String
)
