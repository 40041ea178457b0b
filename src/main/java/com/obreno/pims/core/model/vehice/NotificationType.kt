package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * Long range remote notifications a pims.vehicle.event subscription can ask for.
 */
enum class NotificationType(override val value: String) : EnumValue {
    ChargeFinished("chargeFinished"),
    ChargeInterrupted("chargeInterrupted"),
    ChargeThresholdReached("chargeThresholdReached"),
    PrecondCannotStart("precondCannotStart"),
    PrecondInterrupted("precondInterrupted"),
    PrecondTemperatureCannotBeHold("precondTemperatureCannotBeHold");
}
