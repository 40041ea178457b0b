package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * State of a vehicle service (O2X): not loaded, started or stopped.
 */
enum class ServiceStatus(override val value: String) : EnumValue {
    NotLoaded("notLoaded"),
    Started("started"),
    Stopped("stopped");
}
