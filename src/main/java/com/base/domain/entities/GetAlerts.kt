/*
 * Holds an alerts response deserialized by Gson, each property bound through @SerializedName to a
 * snake_case JSON key.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

/**
 * Only alertsListObj and updatedMileages lack default values.
 */
data class GetAlerts(
    @SerializedName("alerts")
    var alertsListObj: List<Alerts>?,
    @SerializedName("new_alerts_count")
    var newAlertsCount: Int? = 0,
    @SerializedName("mileage_updated")
    var isMileageUpdated: Boolean? = false,
    @SerializedName("updated_mileages")
    var updatedMileages: List<UpdatedMileage>
)
