/*
 * Describes one entry of SelectedVehicle.servicesConnected; Gson fills each nullable property from
 * its annotated key, which here matches the property name, and parses offer as a nested Offer
 * object.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class ServicesConnectedItem(
    @SerializedName("price") val price: Double? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("currency") val currency: String? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("urlCvs") val urlCvs: String? = null,
    @SerializedName("urlSso") val urlSso: String? = null,
    @SerializedName("offer") val offer: Offer? = null
)
