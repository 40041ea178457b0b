/*
 * Open flags for each door, the trunk and the rear window, plus a list of DoorState values.
 */
package com.base.features.remote.model

data class RemoteVehicleDoorsState(
    val isDriverDoorOpen: Boolean,
    val isDriverPassengerOpen: Boolean,
    val isRearRightDoorOpen: Boolean,
    val isRearLeftDoorOpen: Boolean,
    val isDriverTrunkOpen: Boolean,
    val isRearWindowDoorOpen: Boolean,
    val state: List<DoorState>
)
