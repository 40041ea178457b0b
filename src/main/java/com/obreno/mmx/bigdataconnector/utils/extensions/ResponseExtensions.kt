/*
 * Converts a vehicle status response and its nested parts into the connector's BD model objects.
 * VehicleStatusResponse.toModel is the entry point: it parses the status creation date, keeps the
 * first electric and first fuel energy entries, and passes preconditioning, service and doors
 * state to their own toModel extensions. Those extensions call private enum mappers, which turn
 * null or unmatched values into UNKNOWN; the failure-cause mapper is the exception and keeps null.
 * Door openings are matched against the string constants below. Schedule start times are split
 * into hour and minute through Calendar.
 */
package com.obreno.mmx.bigdataconnector.utils.extensions

import com.obreno.mmx.bigdataconnector.api.enums.BDChargingMode
import com.obreno.mmx.bigdataconnector.api.enums.BDChargingState
import com.obreno.mmx.bigdataconnector.api.enums.BDDays
import com.obreno.mmx.bigdataconnector.api.enums.BDEnergyType
import com.obreno.mmx.bigdataconnector.api.enums.BDPrecondState
import com.obreno.mmx.bigdataconnector.api.enums.BDPreconditioningFailureCause
import com.obreno.mmx.bigdataconnector.api.enums.BDRecurrence
import com.obreno.mmx.bigdataconnector.api.enums.BDServiceType
import com.obreno.mmx.bigdataconnector.api.models.BDChargingInformation
import com.obreno.mmx.bigdataconnector.api.models.BDEnergyInformation
import com.obreno.mmx.bigdataconnector.api.models.BDLockedStates
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondInformation
import com.obreno.mmx.bigdataconnector.api.models.BDPrecondScheduling
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleAllInformation
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleDoorsState
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleService
import com.obreno.mmx.bigdataconnector.api.responses.AirConditioningFailureCause
import com.obreno.mmx.bigdataconnector.api.responses.AirConditionningStatus
import com.obreno.mmx.bigdataconnector.api.responses.ChargingModeResponse
import com.obreno.mmx.bigdataconnector.api.responses.ChargingStateResponse
import com.obreno.mmx.bigdataconnector.api.responses.DaysResponse
import com.obreno.mmx.bigdataconnector.api.responses.DoorsStateResponse
import com.obreno.mmx.bigdataconnector.api.responses.EnergyResponse
import com.obreno.mmx.bigdataconnector.api.responses.EnergyTypeResponse
import com.obreno.mmx.bigdataconnector.api.responses.LockedStatesResponse
import com.obreno.mmx.bigdataconnector.api.responses.PreconditionningResponse
import com.obreno.mmx.bigdataconnector.api.responses.ProgramResponse
import com.obreno.mmx.bigdataconnector.api.responses.RecurrenceResponse
import com.obreno.mmx.bigdataconnector.api.responses.ServiceResponse
import com.obreno.mmx.bigdataconnector.api.responses.ServiceTypeResponse
import com.obreno.mmx.bigdataconnector.api.responses.VehicleStatusResponse
import com.obreno.mmx.bigdataconnector.utils.Utils
import java.util.Calendar
import java.util.Date

/**
 * Matched by exact, case-sensitive string equality against opening identifiers in
 * DoorsStateResponse.toModel; OPEN is the state value that counts as opened.
 */
const val DRIVER = "Driver"
const val PASSENGER = "Passenger"
const val REAR_LEFT = "RearLeft"
const val REAR_RIGHT = "RearRight"
const val REAR_WINDOW = "RearWindow"
const val ROOF_WINDOW = "RoofWindow"
const val TRUNK = "Trunk"
const val OPEN = "Open"
const val LOCKED = "Locked"

/**
 * Uses a new Calendar in the device's default time zone, so the same Date can give a different
 * hour (0–23) on devices set to different zones.
 */
private fun hour(date: Date): Int {
    val cal = Calendar.getInstance()
    cal.time = date
    return cal.get(Calendar.HOUR_OF_DAY)
}


/**
 * Same default time zone as hour, returning 0–59.
 */
private fun minute(date: Date): Int {
    val cal = Calendar.getInstance()
    cal.time = date
    return cal.get(Calendar.MINUTE)
}

/**
 * Null and any constant not listed both fall to UNKNOWN, so an unexpected day value is absorbed
 * rather than failing the mapping.
 */
private fun DaysResponse?.toModel(): BDDays {
    return when (this) {
        DaysResponse.MONDAY -> BDDays.MONDAY
        DaysResponse.TUESDAY -> BDDays.TUESDAY
        DaysResponse.WEDNESDAY -> BDDays.WEDNESDAY
        DaysResponse.THURSDAY -> BDDays.THURSDAY
        DaysResponse.FRIDAY -> BDDays.FRIDAY
        DaysResponse.SATURDAY -> BDDays.SATURDAY
        DaysResponse.SUNDAY -> BDDays.SUNDAY
        else -> BDDays.UNKNOWN
    }
}


/**
 * No else branch: the when must cover null and every RecurrenceResponse constant, so adding a
 * constant breaks compilation here until it is mapped.
 */
private fun RecurrenceResponse?.toModel() =
    when (this) {
        null -> BDRecurrence.UNKNOWN
        RecurrenceResponse.NONE -> BDRecurrence.NONE
        RecurrenceResponse.DAILY -> BDRecurrence.DAILY
        RecurrenceResponse.WEEKLY -> BDRecurrence.WEEKLY
        RecurrenceResponse.UNKNOWN -> BDRecurrence.UNKNOWN
    }


/**
 * Exhaustive like the recurrence mapper; null maps to UNKNOWN.
 */
private fun AirConditionningStatus?.toModel() =
    when (this) {
        null -> BDPrecondState.UNKNOWN
        AirConditionningStatus.Disabled -> BDPrecondState.DISABLED
        AirConditionningStatus.Enabled -> BDPrecondState.ENABLED
        AirConditionningStatus.Finished -> BDPrecondState.FINISHED
        AirConditionningStatus.Failure -> BDPrecondState.FAILURE
        AirConditionningStatus.UNKNOWN -> BDPrecondState.UNKNOWN
    }


/**
 * Exhaustive; null maps to UNKNOWN.
 */
private fun ChargingModeResponse?.toModel() =
    when (this) {
        null -> BDChargingMode.UNKNOWN
        ChargingModeResponse.NO -> BDChargingMode.NO
        ChargingModeResponse.SLOW -> BDChargingMode.SLOW
        ChargingModeResponse.QUICK -> BDChargingMode.QUICK
        ChargingModeResponse.UNKNOWN -> BDChargingMode.UNKNOWN
    }


/**
 * Only ELECTRIC and FUEL are recognised; null or any other constant gives UNKNOWN.
 */
private fun EnergyTypeResponse?.toModel() =
    when (this) {
        EnergyTypeResponse.ELECTRIC -> BDEnergyType.ELECTRIC
        EnergyTypeResponse.FUEL -> BDEnergyType.FUEL
        else -> BDEnergyType.UNKNOWN
    }

/**
 * Exhaustive; null maps to UNKNOWN.
 */
private fun ChargingStateResponse?.toModel() =
    when (this) {
        null -> BDChargingState.UNKNOWN
        ChargingStateResponse.Disconnected -> BDChargingState.DISCONNECTED
        ChargingStateResponse.InProgress -> BDChargingState.IN_PROGRESS
        ChargingStateResponse.Stopped -> BDChargingState.STOPPED
        ChargingStateResponse.Failure -> BDChargingState.FAILURE
        ChargingStateResponse.Finished -> BDChargingState.FINISHED
        ChargingStateResponse.UNKNOWN -> BDChargingState.UNKNOWN
    }

/**
 * Only ELECTRIC and HYBRID are recognised; everything else, including null, gives UNKNOWN.
 */
private fun ServiceTypeResponse?.toModel() =
    when (this) {
        ServiceTypeResponse.ELECTRIC -> BDServiceType.ELECTRIC
        ServiceTypeResponse.HYBRID -> BDServiceType.HYBRID
        else -> BDServiceType.UNKNOWN
    }


/**
 * Public and null-tolerant; a null or unlisted value maps to UNKNOWN.
 */
fun LockedStatesResponse?.toModel() =
    when (this) {
        LockedStatesResponse.UNLOCKED -> BDLockedStates.UNLOCKED
        LockedStatesResponse.LOCKED -> BDLockedStates.LOCKED
        LockedStatesResponse.SUPER_LOCKED -> BDLockedStates.SUPER_LOCKED
        LockedStatesResponse.DRIVER_DOOR_UNLOCKED -> BDLockedStates.DRIVER_DOOR_UNLOCKED
        LockedStatesResponse.CABIN_DOORS_UNLOCKED -> BDLockedStates.CABIN_DOORS_UNLOCKED
        LockedStatesResponse.CARGO_DOORS_LOCKED -> BDLockedStates.CARGO_DOORS_LOCKED
        LockedStatesResponse.CARGO_DOORS_UNLOCKED -> BDLockedStates.CARGO_DOORS_UNLOCKED
        LockedStatesResponse.REAR_DOORS_UNLOCKED -> BDLockedStates.REAR_DOORS_UNLOCKED
        LockedStatesResponse.REAR_DOORS_LOCKED -> BDLockedStates.REAR_DOORS_LOCKED
        LockedStatesResponse.TRUNK_LOCKED -> BDLockedStates.TRUNK_LOCKED
        LockedStatesResponse.TRUNK_UNLOCKED -> BDLockedStates.TRUNK_UNLOCKED
        else -> BDLockedStates.UNKNOWN
    }

/**
 * The JVM name is needed because this and List<ProgramResponse>.toModel erase to the same
 * signature toModel(List), which would clash without it. Output keeps input order and size,
 * duplicates included.
 */
@JvmName("toModel_2")
fun List<LockedStatesResponse>.toModel(): List<BDLockedStates> {
    val lockedStatesList = ArrayList<BDLockedStates>()
    this.forEach {
        lockedStatesList.add(it.toModel())
    }
    return lockedStatesList
}

/**
 * Unlike the other mappers, null stays null, so a missing cause yields a null failureCause rather
 * than an UNKNOWN value.
 */
private fun AirConditioningFailureCause?.toModel() =
    when (this) {
        null -> null
        AirConditioningFailureCause.DEFECT -> BDPreconditioningFailureCause.DEFECT
        AirConditioningFailureCause.DOOR_OPENED -> BDPreconditioningFailureCause.DOOR_OPENED
        AirConditioningFailureCause.LOW_BATTERY -> BDPreconditioningFailureCause.LOW_BATTERY
        AirConditioningFailureCause.LOW_FUEL_LEVEL -> BDPreconditioningFailureCause.LOW_FUEL_LEVEL
        AirConditioningFailureCause.TOO_MANY_UNUSED_PROG -> BDPreconditioningFailureCause.TOO_MANY_UNUSED_PROG
    }

/**
 * The VIN comes from the caller rather than from the response. A null energy list becomes empty,
 * leaving both energy informations null.
 */
internal fun VehicleStatusResponse.toModel(vin: String): BDVehicleAllInformation {
    val createdAt = Utils.convertDate(this.createdAt)
    val energy = this.energy ?: ArrayList()
    // If several entries share a type, only the first is used. EnergyResponse.toModel sets
    // lastUpdate from the entry's own updatedAt, which the assignments below replace.
    val electricEnergyInfo = energy.firstOrNull { it.type == EnergyTypeResponse.ELECTRIC }?.toModel()
    val fuelEnergyInfo = energy.firstOrNull { it.type == EnergyTypeResponse.FUEL }?.toModel()
    // Energy entries take the creation date of the vehicle status as last update
    electricEnergyInfo?.lastUpdate = createdAt
    fuelEnergyInfo?.lastUpdate = createdAt

    // Preconditioning receives createdAt as its lastUpdate; service and doors state stay null when
    // absent from the response.
    return BDVehicleAllInformation(
        vin = vin,
        lastUpdate = createdAt,
        preconds = this.preconditionning?.toModel(createdAt),
        electricEnergyInformation = electricEnergyInfo,
        fuelEnergyInformation = fuelEnergyInfo,
        service = this.service?.toModel(),
        vehicleDoorsState = this.doorsState?.toModel()

    )
}

/**
 * Accepts a null receiver and still builds an object, with a null type in that case.
 */
fun ServiceResponse?.toModel() =
    BDVehicleService(
        type = this?.type?.toModel(),
        updatedAt = Utils.ISO8601PeriodToDate(this?.updatedAt)
    )

/**
 * Each opening entry sets one flag. A later entry with the same identifier overwrites an earlier
 * one, and null entries or unknown identifiers are skipped. Flags never reported keep
 * BDVehicleDoorsState's defaults. A state other than exactly "Open", including null, gives false.
 */
fun DoorsStateResponse.toModel(): BDVehicleDoorsState {
    val locketStates = this.lockedStates
    val result = BDVehicleDoorsState()
    (this.opening ?: ArrayList()).forEach {
        when (it?.identifier) {
            ROOF_WINDOW -> {
                result.isRoofWindowOpened = it.state.equals(OPEN)
            }
            REAR_WINDOW -> {
                result.isRearWindowOpened = it.state.equals(OPEN)
            }
            TRUNK -> {
                result.isTrunkOpened = it.state.equals(OPEN)
            }
            REAR_LEFT -> {
                result.isRearLeftDoorOpened = it.state.equals(OPEN)
            }
            REAR_RIGHT -> {
                result.isRearRightDoorOpened = it.state.equals(OPEN)
            }
            DRIVER -> {
                result.isDriverDoorOpened = it.state.equals(OPEN)
            }
            PASSENGER -> {
                result.isPassengerDoorOpened = it.state.equals(OPEN)
            }
        }
    }
        // A non-null but empty list is still passed to isLocked(); only a missing list takes the
        // default below.
        result.isLocked = if (locketStates != null) {
            locketStates.isLocked()
        }else{
            // No locked states reported: considered locked
            true
        }


    // When no locked states were reported, lockedStates is null while isLocked is true, so a null
    // list must not be read as unlocked.
    result.lockedStates = locketStates?.toModel()
    return result
}

/**
 * Level, consumption and autonomy are converted to Double.
 */
fun EnergyResponse.toModel(): BDEnergyInformation {
    return BDEnergyInformation(
        chargingLevel = this.level.toDouble(),
        consumption = this.consumption.toDouble(),
        autonomy = this.autonomy.toDouble(),
        type = this.type.toModel(),
        lastUpdate = Utils.convertDate(this.updatedAt),
        chargingInfo = if (this.charging == null) {
            // No charging block means no charging information, not an empty one.
            null
        } else {
            // remainingTime is turned from a period string into seconds by Utils; nextDelayedTime
            // is passed through unchanged.
            BDChargingInformation(
                isPlugged = this.charging.isPlugged,
                chargingRate = this.charging.chargingRate.toDouble(),
                chargingState = this.charging.status.toModel(),
                remainingTime = Utils.getTimeInSecondFromPeriod(this.charging.remainingTime),
                nextDeferredChargingDate = this.charging.nextDelayedTime,
                chargingMode = this.charging.chargingMode.toModel()
            )
        }
    )

}

/**
 * lastUpdate is the status creation date supplied by the caller. With no airConditioning block,
 * state becomes UNKNOWN, failureCause null and scheduling an empty array.
 */
fun PreconditionningResponse.toModel(lastUpdate: Date?): BDPrecondInformation {

    return BDPrecondInformation(
        lastUpdate = lastUpdate,
        updatedAt = Utils.convertDate(this.airConditioning?.updatedAt),
        preconditionState = this.airConditioning?.status.toModel(),
        failureCause = this.airConditioning?.failureCause.toModel(),
        precondScheduling = this.airConditioning?.programs?.toModel() ?: emptyArray()
    )
}

/**
 * Produces an array in the same order as the programs.
 */
fun List<ProgramResponse>.toModel(): Array<BDPrecondScheduling> {
    val schedulingList = mutableListOf<BDPrecondScheduling>()
    this.forEach {
        schedulingList.add(it.toModel())
    }
    return schedulingList.toTypedArray()
}

/**
 * The start period is parsed to a Date and split into local hour and minute; for example, a date
 * at 07:30 local gives hour 7 and minutes 30. If parsing yields null, both are -1.
 */
fun ProgramResponse.toModel(): BDPrecondScheduling {
    val date = Utils.ISO8601PeriodToDate(this.start)
    return BDPrecondScheduling(

        isEnabled = this.enabled,
        occurence = if (this.recurrence != null && this.recurrence != RecurrenceResponse.DAILY) {
            null
        } else {
            // A null day entry maps to BDDays.UNKNOWN instead of being dropped, so the array
            // length matches the list sent.
            this.occurence?.day?.map { it.toModel() }?.toTypedArray()
        },
        recurrence = this.recurrence.toModel(),
        hour = if (date == null) -1 else hour(date),
        minutes = if (date == null) -1 else minute(date),
        slot = this.slot,

        )

}
