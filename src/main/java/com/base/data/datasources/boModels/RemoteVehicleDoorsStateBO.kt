/*
 * Holds per-door open flags and one DoorState, and converts them into the feature-level
 * RemoteVehicleDoorsState.
 */
package com.base.data.datasources.boModels

import com.base.features.remote.model.DoorState
import com.base.features.remote.model.RemoteVehicleDoorsState

data class RemoteVehicleDoorsStateBO(
    val state: DoorState,
    val isDriverDoorOpen: Boolean,
    val isDriverPassengerOpen: Boolean,
    val isRearRightDoorOpen: Boolean,
    val isRearLeftDoorOpen: Boolean,
    val isDriverTrunkOpen: Boolean,
    val isRearWindowDoorOpen: Boolean
) {
    fun toRemoteVehicleDoorsState(): RemoteVehicleDoorsState{
        // Arguments are positional and all Boolean, so any reordering silently swaps doors; the
        // single state becomes a one-element list.
        return RemoteVehicleDoorsState(
            isDriverDoorOpen, isDriverPassengerOpen, isRearRightDoorOpen,
            isRearLeftDoorOpen, isDriverTrunkOpen, isRearWindowDoorOpen, listOf(state)
        )
    }
}
