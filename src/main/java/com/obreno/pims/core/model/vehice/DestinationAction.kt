package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * How a destination is sent to the vehicle's navigation: coordinates, or a shared text (extension).
 */
enum class DestinationAction(override val value: String) : EnumValue {
    Coordinate("coordinate"),
    Extension("extension");
}
