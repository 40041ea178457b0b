package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/** The user's profile in the back office's user data (UserInfoV2); every field may be missing. */
data class Profile(
    @SerializedName("id") val id: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("civility_code") val civilityCode: String? = null,
    @SerializedName("first_name") val firstName: String? = null,
    @SerializedName("last_name") val lastName: String? = null,
    @SerializedName("address1") val address1: String? = null,
    @SerializedName("address2") val address2: String? = null,
    @SerializedName("zip_code") val zipCode: String? = null,
    @SerializedName("city") val city: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("phone") val phone: String? = null,
    @SerializedName("mobile") val mobile: String? = null,
    @SerializedName("cpf") val cpf: String? = null,
    @SerializedName("rut") val rut: String? = null
)
