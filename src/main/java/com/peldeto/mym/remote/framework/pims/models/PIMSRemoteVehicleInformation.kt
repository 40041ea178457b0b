/*
 * Holds vehicle status in the PIMS model shape and converts it into the shared
 * RemoteVehicleInformation model. The outer class pairs identifying attributes with a resources
 * wrapper. That wrapper's status carries optional preconditioning, electric, fuel and door
 * sections. toLRRVehicleInformationMYM reads each section on its own, converts it to its shared
 * counterpart when present and leaves it null when absent. Along the way it translates every
 * status, day, recurrence, charging, door and engine value into the matching shared value.
 */
package com.peldeto.mym.remote.framework.pims.models

import com.base.features.remote.model.DoorState
import com.base.features.remote.model.RemoteChargingInformation
import com.base.features.remote.model.RemoteChargingMode
import com.base.features.remote.model.RemoteChargingState
import com.base.features.remote.model.RemoteDays
import com.base.features.remote.model.RemoteEnergyInformation
import com.base.features.remote.model.RemoteEnergyType
import com.base.features.remote.model.RemotePrecondInformation
import com.base.features.remote.model.RemotePrecondScheduling
import com.base.features.remote.model.RemotePrecondState
import com.base.features.remote.model.RemoteRecurrence
import com.base.features.remote.model.RemoteServiceType
import com.base.features.remote.model.RemoteVehicleDoorsState
import com.base.features.remote.model.RemoteVehicleInformation

import java.util.Date

/**
 * Root of the PIMS vehicle payload; both parts are non-null, so only the nested sections typed as
 * nullable can be missing.
 */
data class PIMSRemoteVehicleInformation(
    val attributes: RemoteVehicleAttributes,
    val resources: RemoteVehicleResources
) {
    /**
     * Wraps the status, so the conversion reads every value through resources.status.
     */
    data class RemoteVehicleResources(
        val status: RemoteVehicleStatus
    )

    /**
     * The top-level lastUpdate and autonomy are copied straight to the result; each nullable
     * section is converted only when present.
     */
    data class RemoteVehicleStatus(
        val lastUpdate: Date?,
        val autonomy: Double,
        val ignition: RemoteVehicleIgnition,
        val precondInformation: RemoteVehiclePrecondInformation?,
        val electricInformation: EnergyInformation?,
        val fuelInformation: EnergyInformation?,
        val doorStateInformation: DoorStateInformation?
    ) {

        /**
         * precondScheduling is a non-null list; an empty list converts to an empty scheduling
         * list, not to null.
         */
        data class RemoteVehiclePrecondInformation(
            val status: RemoteVehiclePrecondStatus,
            val lastUpdate: Date?,
            val precondScheduling: List<RemoteVehiclePrecondScheduling>
        ) {

            /**
             * One schedule entry; hour, minute and slot pass through unchanged with no range check
             * here, and minute lands in the shared model's minutes field.
             */
            data class RemoteVehiclePrecondScheduling(
                val isEnabled: Boolean,
                val hour: Int,
                val minute: Int,
                val occurrence: List<Days>,
                val slot: Int,
                val recurrence: Recurrence
            )
        }

        /**
         * Used for both the electric and the fuel section; type is a free string that the
         * conversion matches exactly, and chargingInformation is read only for the electric
         * section.
         */
        data class EnergyInformation(
            val lastUpdate: Date?,
            val chargingLevel: Double,
            val consumption: Double,
            val type: String,
            val autonomy: Double,
            val chargingInformation: ChargingInformation?
        ) {

            /**
             * remainingTime and nextDeferredChargingTime stay strings and are copied without
             * parsing.
             */
            data class ChargingInformation(
                val isPlugged: Boolean,
                val chargingRate: Double,
                val chargingState: RemoteVehicleChargingState,
                val chargingMode: RemoteVehicleChargingMode,
                val remainingTime: String,
                val nextDeferredChargingTime: String
            )
        }

        /**
         * state lists lock states, converted in source order, while the six booleans report each
         * door's open flag separately.
         */
        data class DoorStateInformation(
            val state: List<PIMSDoorState>,
            val isDriverDoorOpened: Boolean,
            val isPassengerDoorOpened: Boolean,
            val isRearLeftDoorOpened: Boolean,
            val isRearRightDoorOpened: Boolean,
            val isTrunkDoorOpened: Boolean,
            val isRearWindowDoorOpened: Boolean
        )
    }

    /**
     * vin is copied to the result as is; engine may be null, and that decides whether
     * vehicleService is null.
     */
    data class RemoteVehicleAttributes(
        val vin: String,
        val brand: String,
        val engine: RemoteVehicleEngine?
    )

    /**
     * Builds each section into a local first, then assembles them all in one constructor call; no
     * section reads another, so the order of the steps does not affect the result.
     */
    fun toLRRVehicleInformationMYM(): RemoteVehicleInformation {
        /**
         * A missing preconditioning section gives null; failureCause is never taken from the
         * source and is always null.
         */
        val precondInformation = resources.status.precondInformation?.let { infoPIMS ->
            RemotePrecondInformation(
                lastUpdate = infoPIMS.lastUpdate,
                preconditionState = when (infoPIMS.status) {
                    // Each source status has a same-named shared state; with no else branch, a
                    // status added to the source type would stop this when from compiling until a
                    // branch is written.
                    RemoteVehiclePrecondStatus.ENABLED -> RemotePrecondState.ENABLED
                    RemoteVehiclePrecondStatus.DISABLED -> RemotePrecondState.DISABLED
                    RemoteVehiclePrecondStatus.FAILURE -> RemotePrecondState.FAILURE
                    RemoteVehiclePrecondStatus.FINISHED -> RemotePrecondState.FINISHED
                    RemoteVehiclePrecondStatus.UNKNOWN -> RemotePrecondState.UNKNOWN
                },
                precondScheduling = infoPIMS.precondScheduling.let { scheduling ->
                    scheduling.map {
                        // One shared entry per source entry, kept in the same order.
                        RemotePrecondScheduling(
                            occurrence = it.occurrence.map { occurrence ->
                                when (occurrence) {
                                    // Unlike the other mappings, this one has an else branch, so
                                    // any day value outside the seven listed becomes
                                    // RemoteDays.UNKNOWN instead of failing.
                                    Days.MONDAY -> RemoteDays.MONDAY
                                    Days.TUESDAY -> RemoteDays.TUESDAY
                                    Days.WEDNESDAY -> RemoteDays.WEDNESDAY
                                    Days.THURSDAY -> RemoteDays.THURSDAY
                                    Days.FRIDAY -> RemoteDays.FRIDAY
                                    Days.SATURDAY -> RemoteDays.SATURDAY
                                    Days.SUNDAY -> RemoteDays.SUNDAY
                                    else -> RemoteDays.UNKNOWN
                                }
                            },
                            hour = it.hour,
                            minutes = it.minute,
                            isEnabled = it.isEnabled,
                            recurrence = when (it.recurrence) {
                                // Recurrence maps one to one by name; UNKNOWN stays UNKNOWN.
                                Recurrence.NONE -> RemoteRecurrence.NONE
                                Recurrence.DAILY -> RemoteRecurrence.DAILY
                                Recurrence.WEEKLY -> RemoteRecurrence.WEEKLY
                                Recurrence.UNKNOWN -> RemoteRecurrence.UNKNOWN
                            },
                            slot = it.slot
                        )
                    }
                },
                failureCause = null
            )
        }

        /**
         * Null when the electric section is missing; inside it, chargingInfo is null when the
         * section carries no charging data.
         */
        val electricInformation = resources.status.electricInformation?.let { infoPIMS ->
            val chargingInformation =
                infoPIMS.chargingInformation?.let { chargingInfo ->
                    RemoteChargingInformation(
                        isPlugged = chargingInfo.isPlugged,
                        chargingState = when (chargingInfo.chargingState) {
                            // Charging states map by name, with no else branch.
                            RemoteVehicleChargingState.INPROGRESS -> RemoteChargingState.INPROGRESS
                            RemoteVehicleChargingState.STOPPED -> RemoteChargingState.STOPPED
                            RemoteVehicleChargingState.FINISHED -> RemoteChargingState.FINISHED
                            RemoteVehicleChargingState.DISCONNECTED -> RemoteChargingState.DISCONNECTED
                            RemoteVehicleChargingState.FAILURE -> RemoteChargingState.FAILURE
                            RemoteVehicleChargingState.UNKNOWN -> RemoteChargingState.UNKNOWN
                        },
                        chargingRate = chargingInfo.chargingRate,
                        remainingTime = chargingInfo.remainingTime,
                        nextDeferredChargingTime = chargingInfo.nextDeferredChargingTime,
                        chargingMode = when (chargingInfo.chargingMode) {
                            // Charging modes map by name in the same way; NO is a mode value of
                            // its own, not a missing one.
                            RemoteVehicleChargingMode.NO -> RemoteChargingMode.NO
                            RemoteVehicleChargingMode.SLOW -> RemoteChargingMode.SLOW
                            RemoteVehicleChargingMode.QUICK -> RemoteChargingMode.QUICK
                            RemoteVehicleChargingMode.UNKNOWN -> RemoteChargingMode.UNKNOWN
                        }
                    )
                }

            // The energy type comes from the section's string, not from which section it sits in,
            // so an electric section whose type reads "Fuel" is marked FUEL; matching is
            // case-sensitive, so "electric" gives UNKNOWN.
            RemoteEnergyInformation(
                lastUpdate = infoPIMS.lastUpdate,
                type = when (infoPIMS.type) {
                    "Electric" -> RemoteEnergyType.ELECTRIC
                    "Fuel" -> RemoteEnergyType.FUEL
                    else -> RemoteEnergyType.UNKNOWN
                },
                chargingLevel = infoPIMS.chargingLevel,
                consumption = infoPIMS.consumption,
                autonomy = infoPIMS.autonomy,
                chargingInfo = chargingInformation
            )
        }

        /**
         * Uses the same field mapping as the electric section, but chargingInfo is always null
         * here, even when the fuel section carries charging data.
         */
        val fuelInformation = resources.status.fuelInformation?.let { infoPIMS ->
            RemoteEnergyInformation(
                lastUpdate = infoPIMS.lastUpdate,
                type = when (infoPIMS.type) {
                    "Electric" -> RemoteEnergyType.ELECTRIC
                    "Fuel" -> RemoteEnergyType.FUEL
                    else -> RemoteEnergyType.UNKNOWN
                },
                chargingLevel = infoPIMS.chargingLevel,
                consumption = infoPIMS.consumption,
                autonomy = infoPIMS.autonomy,
                chargingInfo = null
            )
        }

        /**
         * The passenger and trunk flags go into the fields named isDriverPassengerOpen and
         * isDriverTrunkOpen, and each rear flag goes to its same-side field.
         */
        val doorState = resources.status.doorStateInformation?.let { infoPIMS ->
            RemoteVehicleDoorsState(
                isDriverDoorOpen = infoPIMS.isDriverDoorOpened,
                isDriverPassengerOpen = infoPIMS.isPassengerDoorOpened,
                isRearRightDoorOpen = infoPIMS.isRearRightDoorOpened,
                isRearLeftDoorOpen = infoPIMS.isRearLeftDoorOpened,
                isDriverTrunkOpen = infoPIMS.isTrunkDoorOpened,
                isRearWindowDoorOpen = infoPIMS.isRearWindowDoorOpened,
                state = infoPIMS.state.map { pimsState ->
                    when (pimsState) {
                        // Each lock state maps to the DoorState of the same name; an empty state
                        // list stays empty.
                        PIMSDoorState.UNLOCKED -> DoorState.UNLOCKED
                        PIMSDoorState.LOCKED -> DoorState.LOCKED
                        PIMSDoorState.SUPER_LOCKED -> DoorState.SUPER_LOCKED
                        PIMSDoorState.DRIVER_DOOR_UNLOCKED -> DoorState.DRIVER_DOOR_UNLOCKED
                        PIMSDoorState.CABIN_DOORS_UNLOCKED -> DoorState.CABIN_DOORS_UNLOCKED
                        PIMSDoorState.CARGO_DOORS_LOCKED -> DoorState.CARGO_DOORS_LOCKED
                        PIMSDoorState.CARGO_DOORS_UNLOCKED -> DoorState.CARGO_DOORS_UNLOCKED
                        PIMSDoorState.REAR_DOORS_UNLOCKED -> DoorState.REAR_DOORS_UNLOCKED
                        PIMSDoorState.REAR_DOORS_LOCKED -> DoorState.REAR_DOORS_LOCKED
                        PIMSDoorState.TRUNK_LOCKED -> DoorState.TRUNK_LOCKED
                        PIMSDoorState.TRUNK_UNLOCKED -> DoorState.TRUNK_UNLOCKED
                        PIMSDoorState.UNKNOWN -> DoorState.UNKNOWN
                    }
                }
            )
        }

        /**
         * Keeps a missing engine apart from an unrecognised one: a null engine gives a null
         * vehicleService, while a non-null engine other than BEV, ICE or PHEV gives UNKNOWN.
         */
        val type: RemoteServiceType? = if (attributes.engine != null) {
            when (attributes.engine) {
                RemoteVehicleEngine.BEV -> RemoteServiceType.BEV
                RemoteVehicleEngine.ICE -> RemoteServiceType.ICE
                RemoteVehicleEngine.PHEV -> RemoteServiceType.PHEV
                else -> RemoteServiceType.UNKNOWN
            }
        } else {
            null
        }

        /**
         * The result takes vin and the top-level lastUpdate and autonomy straight from the source,
         * alongside the converted sections.
         */
        return RemoteVehicleInformation(
            vin = attributes.vin,
            lastUpdate = resources.status.lastUpdate,
            autonomy = resources.status.autonomy,
            precondInformation = precondInformation,
            electricEnergyInformation = electricInformation,
            fuelEnergyInformation = fuelInformation,
            doorState = doorState,
            vehicleService = type
        )
    }
}
