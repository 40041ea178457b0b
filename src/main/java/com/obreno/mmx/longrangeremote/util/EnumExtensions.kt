/*
 * Converts enum values from the big-data connector (BD types) and from the RCZ connector
 * (ChargingMode, HmiState, RczNotification) into this module's LRR enums, using internal extension
 * functions on nullable receivers. Each function is a single `when` expression over its receiver,
 * with no shared state and no call order. A null receiver becomes the target's UNKNOWN constant.
 * Notifications are the exception: null stays null. Every `when` except the failure-cause one has
 * no else branch, so adding a constant to a source enum stops compilation until it is mapped.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.enums.BDPreconditioningFailureCause
import com.obreno.mmx.bigdataconnector.api.enums.BDRecurrence
import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import com.obreno.mmx.longrangeremote.enums.LRRChargingMode
import com.obreno.mmx.longrangeremote.enums.LRRChargingState
import com.obreno.mmx.longrangeremote.enums.LRRDays
import com.obreno.mmx.longrangeremote.enums.LRREnergyType
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState
import com.obreno.mmx.longrangeremote.enums.LRRPreconditioningFailureCause
import com.obreno.mmx.longrangeremote.enums.LRRRecurrence
import com.obreno.mmx.longrangeremote.enums.LRRServiceType
import com.obreno.mmx.rczconnector.enums.ChargingMode
import com.obreno.mmx.rczconnector.enums.HmiState
import com.obreno.mmx.rczconnector.enums.RczNotification

/**
 * Both null and BDPrecondState.UNKNOWN yield LRRPrecondState.UNKNOWN, so callers cannot tell a
 * missing state from one reported as unknown.
 */
internal fun BDPrecondState?.toLRRPrecondState() =
    when (this) {
        null -> LRRPrecondState.UNKNOWN
        BDPrecondState.ENABLED -> LRRPrecondState.ENABLED
        BDPrecondState.DISABLED -> LRRPrecondState.DISABLED
        BDPrecondState.FINISHED -> LRRPrecondState.FINISHED
        BDPrecondState.FAILURE -> LRRPrecondState.FAILURE
        BDPrecondState.UNKNOWN -> LRRPrecondState.UNKNOWN
    }

/**
 * Only the five listed causes keep their meaning. The else branch turns every other constant,
 * including any added to the source enum later, into UNKNOWN without a compile error.
 */
internal fun BDPreconditioningFailureCause?.toLRRPreconditioningFailureCause() =
    when (this) {
        null -> LRRPreconditioningFailureCause.UNKNOWN
        BDPreconditioningFailureCause.DEFECT -> LRRPreconditioningFailureCause.DEFECT
        BDPreconditioningFailureCause.DOOR_OPENED -> LRRPreconditioningFailureCause.DOOR_OPENED
        BDPreconditioningFailureCause.LOW_BATTERY -> LRRPreconditioningFailureCause.LOW_BATTERY
        BDPreconditioningFailureCause.LOW_FUEL_LEVEL -> LRRPreconditioningFailureCause.LOW_FUEL_LEVEL
        BDPreconditioningFailureCause.TOO_MANY_UNUSED_PROG -> LRRPreconditioningFailureCause.TOO_MANY_UNUSED_PROG
        else -> LRRPreconditioningFailureCause.UNKNOWN
    }

/**
 * Maps a missing energy type and an explicit UNKNOWN to the same result. For example, null gives
 * LRREnergyType.UNKNOWN.
 */
internal fun BDEnergyType?.toLRREnergyType() =
    when (this) {
        null -> LRREnergyType.UNKNOWN
        BDEnergyType.FUEL -> LRREnergyType.FUEL
        BDEnergyType.ELECTRIC -> LRREnergyType.ELECTRIC
        BDEnergyType.UNKNOWN -> LRREnergyType.UNKNOWN
    }

/**
 * Covers exactly the three source constants. A null service type becomes LRRServiceType.UNKNOWN.
 */
internal fun BDServiceType?.toLRRServiceType() =
    when (this) {
        null -> LRRServiceType.UNKNOWN
        BDServiceType.ELECTRIC -> LRRServiceType.ELECTRIC
        BDServiceType.HYBRID -> LRRServiceType.HYBRID
        BDServiceType.UNKNOWN -> LRRServiceType.UNKNOWN
    }

/**
 * A null recurrence becomes UNKNOWN, which is distinct from NONE. Callers that treat UNKNOWN as
 * "no repeat" must check this themselves.
 */
internal fun BDRecurrence?.toLRRRecurrence() =
    when (this) {
        null -> LRRRecurrence.UNKNOWN
        BDRecurrence.NONE -> LRRRecurrence.NONE
        BDRecurrence.DAILY -> LRRRecurrence.DAILY
        BDRecurrence.WEEKLY -> LRRRecurrence.WEEKLY
        BDRecurrence.UNKNOWN -> LRRRecurrence.UNKNOWN
    }

/**
 * Maps days one to one by name, with null also folding into LRRDays.UNKNOWN.
 */
internal fun BDDays?.toLRRDays() =
    when (this) {
        null -> LRRDays.UNKNOWN
        BDDays.MONDAY -> LRRDays.MONDAY
        BDDays.TUESDAY -> LRRDays.TUESDAY
        BDDays.WEDNESDAY -> LRRDays.WEDNESDAY
        BDDays.THURSDAY -> LRRDays.THURSDAY
        BDDays.FRIDAY -> LRRDays.FRIDAY
        BDDays.SATURDAY -> LRRDays.SATURDAY
        BDDays.SUNDAY -> LRRDays.SUNDAY
        BDDays.UNKNOWN -> LRRDays.UNKNOWN
    }

/**
 * Shares its name with the ChargingMode overload below. Kotlin picks the function by the
 * receiver's static type.
 */
internal fun BDChargingMode?.toLRRChargingMode(): LRRChargingMode =
    when (this) {
        null -> LRRChargingMode.UNKNOWN
        BDChargingMode.NO -> LRRChargingMode.NO
        BDChargingMode.SLOW -> LRRChargingMode.SLOW
        BDChargingMode.QUICK -> LRRChargingMode.QUICK
        BDChargingMode.UNKNOWN -> LRRChargingMode.UNKNOWN
    }

/**
 * The RCZ ChargingMode branches list no UNKNOWN, so here LRRChargingMode.UNKNOWN comes only from a
 * null receiver.
 */
internal fun ChargingMode?.toLRRChargingMode(): LRRChargingMode {
    return when (this) {
        null -> LRRChargingMode.UNKNOWN
        ChargingMode.SLOW -> LRRChargingMode.SLOW
        ChargingMode.QUICK -> LRRChargingMode.QUICK
        ChargingMode.NO -> LRRChargingMode.NO
    }
}

internal fun BDChargingState?.toLRRChargingState(): LRRChargingState =
    when (this) {
        null -> LRRChargingState.UNKNOWN
        BDChargingState.DISCONNECTED -> LRRChargingState.DISCONNECTED
        // The constant names differ here (IN_PROGRESS versus INPROGRESS), so this mapping cannot
        // be replaced by a lookup on the enum name.
        BDChargingState.IN_PROGRESS -> LRRChargingState.INPROGRESS
        BDChargingState.FAILURE -> LRRChargingState.FAILURE
        BDChargingState.STOPPED -> LRRChargingState.STOPPED
        BDChargingState.FINISHED -> LRRChargingState.FINISHED
        BDChargingState.UNKNOWN -> LRRChargingState.UNKNOWN
    }

/**
 * Overload for the RCZ HmiState. Its branches list no UNKNOWN, so LRRChargingState.UNKNOWN arises
 * only when the receiver is null.
 */
internal fun HmiState?.toLRRChargingState(): LRRChargingState =
    when (this) {
        null -> LRRChargingState.UNKNOWN
        HmiState.DISCONNECTED -> LRRChargingState.DISCONNECTED
        HmiState.INPROGRESS -> LRRChargingState.INPROGRESS
        HmiState.FAILURE -> LRRChargingState.FAILURE
        HmiState.STOPPED -> LRRChargingState.STOPPED
        HmiState.FINISHED -> LRRChargingState.FINISHED
    }

/**
 * Because the null branch returns null, the inferred return type is LRRNotification?. Callers must
 * handle null rather than an UNKNOWN constant.
 */
internal fun RczNotification?.toLRRNotification() =
    when (this) {
        null -> null
        RczNotification.CHARGE_FINISHED -> LRRNotification.CHARGE_FINISHED
        RczNotification.CHARGE_INTERRUPTED -> LRRNotification.CHARGE_INTERRUPTED
        RczNotification.CHARGE_THRESHOLD_REACHED -> LRRNotification.CHARGE_THRESHOLD_REACHED
        RczNotification.PRECOND_CANNOT_START -> LRRNotification.PRECOND_CANNOT_START
        RczNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD -> LRRNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD
        RczNotification.PRECOND_INTERRUPTED -> LRRNotification.PRECOND_INTERRUPTED
    }
