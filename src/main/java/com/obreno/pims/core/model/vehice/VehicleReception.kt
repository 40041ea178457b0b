package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * What an O2X subscription receives ("reception"): status changes or vehicle information.
 */
enum class VehicleReception(override val value: String) : EnumValue {
    Statut("status"),
    Information("information");
}
