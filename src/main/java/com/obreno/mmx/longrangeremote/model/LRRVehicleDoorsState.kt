/*
 * Mirrors a vehicle's lock flag, door, trunk and rear-window open flags and its locked-state list
 * in mutable form, built from a BDVehicleDoorsState by the secondary constructor.
 * isVehicleDoorsStateEquals compares a held snapshot against a fresh BDVehicleDoorsState field by
 * field, converting the source's locked states the same way the constructor does, so a snapshot
 * built from a source always compares equal to that source.
 */
package com.obreno.mmx.longrangeremote.model

import com.obreno.mmx.bigdataconnector.api.models.BDVehicleDoorsState
import com.obreno.mmx.longrangeremote.enums.LRRLockedStates
import com.obreno.mmx.longrangeremote.util.toLRRLockedState

/**
 * Model class for the status of all doors on the vehicle
 */
data class LRRVehicleDoorsState(
        var isLocked: Boolean = false,
        var isDriverDoorOpen: Boolean = false,
        var isDriverPassengerOpen: Boolean = false,
        var isRearRightDoorOpen: Boolean = false,
        var isRearLeftDoorOpen: Boolean = false,
        var isDriverTrunkOpen: Boolean = false,
        var isRearWindowDoorOpen: Boolean = false,
        var lockedStates: List<LRRLockedStates> = emptyList()
) {
    /**
     * Starts from the all-false, empty-list defaults of the primary constructor, then overwrites
     * every property from the source, so no default survives.
     */
    constructor(doorsState: BDVehicleDoorsState): this() {
        isLocked = doorsState.isLocked
        isDriverDoorOpen = doorsState.isDriverDoorOpened
        isDriverPassengerOpen = doorsState.isPassengerDoorOpened
        isRearRightDoorOpen = doorsState.isRearRightDoorOpened
        isRearLeftDoorOpen = doorsState.isRearLeftDoorOpened
        isDriverTrunkOpen = doorsState.isTrunkOpened
        isRearWindowDoorOpen = doorsState.isRearWindowOpened
        // A null source list becomes an empty list, the same fallback the equality check uses, so
        // a null list and an empty list count as equal.
        lockedStates = doorsState.lockedStates?.toLRRLockedState() ?: emptyList()
    }

    /**
     * check if door state equals to the door state held by this object
     * @param bdVehicleDoorsState - item containing status of all vehicle door
     */
    fun isVehicleDoorsStateEquals(bdVehicleDoorsState: BDVehicleDoorsState): Boolean =
            isLocked == bdVehicleDoorsState.isLocked &&
                    isDriverDoorOpen == bdVehicleDoorsState.isDriverDoorOpened &&
                    isDriverPassengerOpen == bdVehicleDoorsState.isPassengerDoorOpened &&
                    isRearRightDoorOpen == bdVehicleDoorsState.isRearRightDoorOpened &&
                    isRearLeftDoorOpen == bdVehicleDoorsState.isRearLeftDoorOpened &&
                    isDriverTrunkOpen == bdVehicleDoorsState.isTrunkOpened &&
                    isRearWindowDoorOpen == bdVehicleDoorsState.isRearWindowOpened &&
                    lockedStates == (bdVehicleDoorsState.lockedStates?.toLRRLockedState() ?: emptyList<LRRLockedStates>())
}
