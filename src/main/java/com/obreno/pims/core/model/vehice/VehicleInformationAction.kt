package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * How pims.vehicle.informations reads the remote data: cached, refreshed, or refreshed with a wake-up.
 */
enum class VehicleInformationAction(override val value: String) : EnumValue {
    Get("get"),
    Refresh("refresh"),
    RefreshWithWakeUp("refreshWithWakeUp");
}
