package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * Events the O2C dongle reports to subscribers.
 */
enum class VehicleEventType(override val value: String) : EnumValue {
    CantCharge("cantCharge"),
    Disconnected("disconnected");
}
