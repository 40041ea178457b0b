package com.base.framework.datasources.impl.pims.models

import com.google.gson.annotations.SerializedName

/** PIMS's answer to whether this device is activated for strong authentication; null when absent. */
data class DeviceActivated(
    @SerializedName("isDeviceActivated")
    val isDeviceActivated: Boolean? = null
)
