package com.obreno.mmx.hutokenmanager.models

import com.google.gson.annotations.SerializedName

/**
 * The CEA (YES) token answered for a head unit: token is Base64-encoded JSON carrying its expiry.
 */
data class CEAToken(
    @SerializedName("token") val token: String? = null
)
