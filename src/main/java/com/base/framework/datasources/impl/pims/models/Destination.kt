package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/** PIMS's answer to sending a destination to the car: the state of the sending. */
data class Destination(
    @SerializedName("status")
    val status: String? = null
)
