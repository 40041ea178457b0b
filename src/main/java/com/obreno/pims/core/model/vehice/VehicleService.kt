/*
 * Vehicle services exposing string values through EnumValue; O2X keeps an uppercase value, unlike
 * the others.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

enum class VehicleService(override val value: String) : EnumValue {
    Remote("remote"),
    O2X("O2X"),
    SendToNav("sendToNav"),
    TripNDrive("tripNDrive");
}
