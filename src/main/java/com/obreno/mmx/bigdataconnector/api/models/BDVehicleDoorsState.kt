/*
 * Holds a vehicle's lock state and its door, trunk and window open flags, read from JSON keys
 * through Gson SerializedName annotations.
 */
package com.obreno.mmx.bigdataconnector.api.models

import com.google.gson.annotations.SerializedName

/**
 * Some JSON keys differ from the property names: "isDriverPassengerOpen" fills
 * isPassengerDoorOpened and "isDriverTrunkOpen" fills isTrunkOpened, so the keys must change only
 * with the JSON.
 */
data class BDVehicleDoorsState(
    @SerializedName("lockedStates")
    var lockedStates: List<BDLockedStates>? = null,

    @SerializedName("isLocked")
    var isLocked: Boolean = false,

    @SerializedName("isDriverDoorOpen")
    var isDriverDoorOpened: Boolean = false,

    @SerializedName("isDriverPassengerOpen")
    var isPassengerDoorOpened: Boolean = false,

    @SerializedName("isRearRightDoorOpen")
    var isRearRightDoorOpened: Boolean = false,

    @SerializedName("isRearLeftDoorOpen")
    var isRearLeftDoorOpened: Boolean = false,

    @SerializedName("isDriverTrunkOpen")
    var isTrunkOpened: Boolean = false,

    @SerializedName("isRearWindowDoorOpen")
    var isRearWindowOpened: Boolean = false,

    @SerializedName("isRoofWindowOpen")
    var isRoofWindowOpened: Boolean = false
)
