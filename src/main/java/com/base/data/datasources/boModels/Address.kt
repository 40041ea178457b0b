/*
 * Every field is nullable and defaults to null, so Kotlin also generates a no-argument constructor
 * and absent JSON keys stay null. zip_code maps to zipCode.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Address(
        @SerializedName("address2") val address2: String? = null,
        @SerializedName("city") val city: String? = null,
        @SerializedName("address1") val address1: String? = null,
        @SerializedName("department") val department: String? = null,
        @SerializedName("region") val region: String? = null,
        @SerializedName("zip_code") val zipCode: String? = null)
