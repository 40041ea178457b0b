/*
 * Maps PIMS notification types onto the remote's notifications and reshapes the remote's vehicle
 * information into the nested maps that PIMS results carry. asVehicle builds the precondition,
 * door and energy sections separately, each only when the remote gave it. It wraps them with the
 * VIN, brand and engine in a Vehicle, whose asMap gives the attributes and resources layout.
 * asEnergy serves both the electric and the fuel section.
 */
package com.obreno.pims.core.tools.extensions

import com.obreno.mmx.longrangeremote.enums.LRREnergyType
import com.obreno.mmx.longrangeremote.enums.LRRNotification
import com.obreno.mmx.longrangeremote.enums.LRRServiceType
import com.obreno.mmx.longrangeremote.model.LRREnergyInformation
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.model.vehice.NotificationType
import com.obreno.pims.core.model.vehice.Program
import java.util.Locale

/**
 * The long range remote notification a pims.vehicle.event type subscribes to.
 */
internal fun NotificationType.toLrrNotification(): LRRNotification = when (this) {
    // Each of the six types has its own remote notification, and the when has no else branch, so a
    // new NotificationType does not compile until it is mapped here.
    NotificationType.ChargeFinished -> LRRNotification.CHARGE_FINISHED
    NotificationType.ChargeInterrupted -> LRRNotification.CHARGE_INTERRUPTED
    NotificationType.ChargeThresholdReached -> LRRNotification.CHARGE_THRESHOLD_REACHED
    NotificationType.PrecondCannotStart -> LRRNotification.PRECOND_CANNOT_START
    NotificationType.PrecondInterrupted -> LRRNotification.PRECOND_INTERRUPTED
    NotificationType.PrecondTemperatureCannotBeHold -> LRRNotification.PRECOND_TEMPERATURE_CANNOT_BE_HOLD
}

/**
 * The vehicle as pims.vehicle.informations and the command signals answer it: its attributes and
 * its status under resources.
 */
internal class Vehicle(private val attributes: Attributes, private val status: Map<String, Any?>) {
    /**
     * Attributes without a value are left out, so a vehicle with no brand or engine carries only
     * its vin. The status map is nested as given under resources.status.
     */
    fun asMap(): Map<String, Any?> = mapOf(
        "attributes" to mapOf("vin" to attributes.vin, "brand" to attributes.brand?.value, "engine" to attributes.engine?.value).filterNotNullValues(),
        "resources" to mapOf("status" to status)
    )
}

/**
 * The long range remote information in the form of the PIMS vehicle: enums as their lower-camel
 * names ("inprogress", "superLocked"), dates in ISO 8601, times as ISO 8601 periods ("PT22H30M");
 * sections the remote did not give are left out.
 */
internal fun LRRVehicleInformation.asVehicle(brand: PIMSBrand?): Vehicle {
    // Electric service gives Bev and hybrid gives Phev; any other type, or no service at all,
    // leaves the engine null.
    val engine = when (vehicleService?.type) {
        LRRServiceType.ELECTRIC -> Engine.Bev
        LRRServiceType.HYBRID -> Engine.Phev
        else -> null
    }
    // Each scheduled program's days are mapped back through Program.Occurrence: the occurrence
    // whose toLRRDay equals the day gives its value, and first throws NoSuchElementException for a
    // day that no occurrence matches. A null scheduling list gives an empty list.
    val precond = precondInformation?.let { precond ->
        mapOf(
            "status" to precond.preconditionState?.name?.lowercase(Locale.US),
            "lastUpdate" to precond.lastUpdate.format(),
            "precondScheduling" to precond.precondScheduling.orEmpty().map { program ->
                mapOf(
                    "isEnabled" to program.isEnabled,
                    "hour" to program.hour,
                    "minute" to program.minutes,
                    "occurrence" to program.occurence.orEmpty().map { day -> Program.Occurrence.values().first { it.toLRRDay() == day }.value },
                    "slot" to program.slot,
                    "recurrence" to program.recurrence?.name?.lowercase(Locale.US)
                )
            }
        )
    }
    // Lock states are lowercased before snakeToCamelCase, so SUPER_LOCKED becomes super_locked and
    // then superLocked, while LOCKED stays locked. Some open flags are renamed, e.g.
    // isDriverPassengerOpen to isPassengerDoorOpened.
    val doors = doorState?.let { doors ->
        mapOf(
            "state" to doors.lockedStates.map { it.name.lowercase(Locale.US).snakeToCamelCase() },
            "isDriverDoorOpened" to doors.isDriverDoorOpen,
            "isPassengerDoorOpened" to doors.isDriverPassengerOpen,
            "isRearLeftDoorOpened" to doors.isRearLeftDoorOpen,
            "isRearRightDoorOpened" to doors.isRearRightDoorOpen,
            "isTrunkDoorOpened" to doors.isDriverTrunkOpen,
            "isRearWindowDoorOpened" to doors.isRearWindowDoorOpen
        )
    }
    // The brand comes from the caller, not from the information. The top lastUpdate is formatted
    // in UTC, and when it is null it is dropped like the other absent sections.
    return Vehicle(
        Attributes(vin, brand, engine),
        mapOf(
            "lastUpdate" to lastUpdate.format(),
            "autonomy" to autonomy,
            "precondInformation" to precond,
            "electricInformation" to electricEnergyInformation?.asEnergy(),
            "fuelInformation" to fuelEnergyInformation?.asEnergy(),
            "doorStateInformation" to doors
        ).filterNotNullValues()
    )
}

/**
 * Remaining time is treated as seconds and cut into hours and minutes, with leftover seconds
 * dropped: 5430 gives 5430/3600 = 1 hour and 1830/60 = 30 minutes, "PT1H30M". Null entries are
 * dropped both from the section and from its charging part.
 */
private fun LRREnergyInformation.asEnergy(): Map<String, Any> = mapOf(
    "lastUpdate" to lastUpdate.format(),
    "chargingLevel" to chargingLevel,
    "consumption" to consumption,
    "type" to when (type) {
        // A null energy type, or any other one, is reported as Unknown rather than dropped.
        LRREnergyType.ELECTRIC -> "Electric"
        LRREnergyType.FUEL -> "Fuel"
        else -> "Unknown"
    },
    "autonomy" to autonomy,
    "chargingInformation" to chargingInfo?.let { charging ->
        mapOf(
            "isPlugged" to charging.isPlugged,
            "chargingRate" to charging.chargingRate,
            "chargingState" to charging.chargingState?.name?.lowercase(Locale.US),
            "chargingMode" to charging.chargingMode?.name?.lowercase(Locale.US),
            "remainingTime" to "PT${charging.remainingTime / 3600}H${charging.remainingTime % 3600 / 60}M",
            "nextDeferredChargingTime" to charging.nextDeferedChargingDate?.let { "PT${it.hours}H${it.minutes}M" }
        ).filterNotNullValues()
    }
).filterNotNullValues()
