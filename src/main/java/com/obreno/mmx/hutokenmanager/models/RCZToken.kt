package com.obreno.mmx.hutokenmanager.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The RCZ token answered by the token endpoint; receivedDate is stamped locally on receipt and
 * stored with it, to compute its expiry (receivedDate + expiresIn seconds).
 */
data class RCZToken(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String? = null,
    @SerializedName("expires_in") val expiresIn: Int = 0,
    var receivedDate: Date? = null
)
