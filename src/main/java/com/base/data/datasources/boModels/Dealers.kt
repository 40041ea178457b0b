package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/** The user's preferred dealers in the back office's user data (UserInfoV2): the after-sales one. */
data class Dealers(
    @SerializedName("apv") val apv: Apv? = null
)
