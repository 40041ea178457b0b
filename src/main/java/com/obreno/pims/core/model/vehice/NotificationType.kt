/*
 * LRRStreamProvider looks for the constant whose LRR notification matches and sends its value;
 * each value keeps a "remote" prefix that the enum names drop.
 */
package com.obreno.pims.core.model.vehice

import com.obreno.pims.core.model.EnumValue

/**
 * Long range remote notifications a pims.vehicle.event subscription can ask for.
 */
enum class NotificationType(override val value: String) : EnumValue {
    ChargeFinished("remoteChargeFinished"),
    ChargeInterrupted("remoteChargeInterrupted"),
    ChargeThresholdReached("remoteChargeThresholdReached"),
    PrecondCannotStart("remotePrecondCannotStart"),
    PrecondInterrupted("remotePrecondInterrupted"),
    PrecondTemperatureCannotBeHold("remotePrecondTemperatureCannotBeHold");
}
