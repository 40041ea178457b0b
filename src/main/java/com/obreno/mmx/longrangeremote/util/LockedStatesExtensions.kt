/*
 * Converts big-data lock states into LRRLockedStates, either as a single value or as a whole list.
 * The list form maps element by element, so the result keeps the input's size and order.
 */
package com.obreno.mmx.longrangeremote.util

import com.obreno.mmx.bigdataconnector.api.models.BDLockedStates
import com.obreno.mmx.longrangeremote.enums.LRRLockedStates

/**
 * For example, [LOCKED, TRUNK_UNLOCKED] gives [LOCKED, TRUNK_UNLOCKED], and an empty list gives an
 * empty list.
 */
fun List<BDLockedStates>.toLRRLockedState(): List<LRRLockedStates> = map { it.toLRRLockedStates() }

fun BDLockedStates.toLRRLockedStates() = when (this) {
    BDLockedStates.UNLOCKED -> LRRLockedStates.UNLOCKED
    BDLockedStates.LOCKED -> LRRLockedStates.LOCKED
    BDLockedStates.SUPER_LOCKED -> LRRLockedStates.SUPER_LOCKED
    BDLockedStates.DRIVER_DOOR_UNLOCKED -> LRRLockedStates.DRIVER_DOOR_UNLOCKED
    BDLockedStates.CABIN_DOORS_UNLOCKED -> LRRLockedStates.CABIN_DOORS_UNLOCKED
    BDLockedStates.CARGO_DOORS_LOCKED -> LRRLockedStates.CARGO_DOORS_LOCKED
    BDLockedStates.CARGO_DOORS_UNLOCKED -> LRRLockedStates.CARGO_DOORS_UNLOCKED
    BDLockedStates.REAR_DOORS_UNLOCKED -> LRRLockedStates.REAR_DOORS_UNLOCKED
    BDLockedStates.REAR_DOORS_LOCKED -> LRRLockedStates.REAR_DOORS_LOCKED
    BDLockedStates.TRUNK_LOCKED -> LRRLockedStates.TRUNK_LOCKED
    BDLockedStates.TRUNK_UNLOCKED -> LRRLockedStates.TRUNK_UNLOCKED
    else -> LRRLockedStates.UNKNOWN
}
