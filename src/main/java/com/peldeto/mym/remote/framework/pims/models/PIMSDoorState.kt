/*
 * Lists lock states for a vehicle's doors, cabin, cargo area, rear doors and trunk, which Gson
 * reads from camel-case JSON strings such as "superLocked" into enum constants.
 */
package com.peldeto.mym.remote.framework.pims.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming the constants that Gson maps by reflection.
 */
@Keep
enum class PIMSDoorState {
    @SerializedName("unlocked")
    UNLOCKED,
    @SerializedName("locked")
    LOCKED,
    @SerializedName("superLocked")
    SUPER_LOCKED,
    @SerializedName("driverDoorUnlocked")
    DRIVER_DOOR_UNLOCKED,
    @SerializedName("cabinDoorsUnlocked")
    CABIN_DOORS_UNLOCKED,
    @SerializedName("cargoDoorsLocked")
    CARGO_DOORS_LOCKED,
    @SerializedName("cargoDoorsUnlocked")
    CARGO_DOORS_UNLOCKED,
    @SerializedName("rearDoorsUnlocked")
    REAR_DOORS_UNLOCKED,
    @SerializedName("rearDoorsLocked")
    REAR_DOORS_LOCKED,
    @SerializedName("trunkLocked")
    TRUNK_LOCKED,
    @SerializedName("trunkUnlocked")
    TRUNK_UNLOCKED,
    @SerializedName("unkown")
    UNKNOWN
}
