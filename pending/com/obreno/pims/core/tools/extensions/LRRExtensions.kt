package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.pims.core.model.vehice.NotificationType

/**
 * The long range remote notification a pims.vehicle.event type subscribes to.
 */
internal fun NotificationType.toLrrNotification(): LRRNotification = when (this) {
    NotificationType.ChargeFinished -> LRRNotification.CHARGE_FINISHED
    NotificationType.ChargeInterrupted -> LRRNotification.CHARGE_INTERRUPTED
    NotificationType.ChargeThresholdReached -> LRRNotification.CHARGE_THRESHOLD_REACHED
    NotificationType.PrecondCannotStart -> LRRNotification.PRECOND_CANNOT_START
    NotificationType.PrecondInterrupted -> LRRNotification.PRECOND_INTERRUPTED
    NotificationType.PrecondTemperatureCannotBeHold -> LRRNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD
}
