/*
 * Gson-mapped token response: each field is read from the JSON key in its annotation, and expiry
 * is given both as a date and in seconds.
 */
package com.obreno.mmx.hutokenmanager.interactors.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class YesSubToken(
    @SerializedName("expires") val expires: Date,
    @SerializedName("expires_in") val expiresIn: Int,
    @SerializedName("token_type") val tokenType: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("access_token") val accessToken: String
)
