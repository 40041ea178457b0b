package com.base.domain.entities

import com.google.gson.annotations.SerializedName

/** The back office's answer to skipping an alert (BaseRestAPIv2.skipAlerts): its message. */
data class SkipAlertAPIResponse(
    @SerializedName("message")
    val message: String? = null
)
