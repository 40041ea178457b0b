/*
 * Vehicle log levels high and low, each exposing its string value through EnumValue.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class VehicleLogLevel(override val value: String) : EnumValue {
    High("high"),
    Low("low");
}
