/*
 * Decides from a list of door states whether the selected car counts as locked, with the rule
 * picked by the first character of its LCDV.
 */
package com.peldeto.mym.remote.domain.usecases

import com.base.domain.usecases.GetSelectedCarUseCase
import com.base.features.remote.model.DoorState

class IsVehicleLockedUseCase(private val getSelectedCarUseCase: GetSelectedCarUseCase) {
    operator fun invoke(doorState: List<DoorState>): Boolean {
        val mym = getSelectedCarUseCase()
        // the first LCDV character selects which door states count as locked
        val typeOfLock = mym?.lcdv?.get(0)
        val lock = doorState.contains(DoorState.LOCKED) || doorState.contains(DoorState.SUPER_LOCKED)
        // With '1', LOCKED or SUPER_LOCKED must appear together with TRUNK_LOCKED or
        // REAR_DOORS_LOCKED, so [LOCKED, TRUNK_LOCKED] is true and [LOCKED] alone is false; with
        // '2', [SUPER_LOCKED] alone is true.
        return when (typeOfLock) {
            '1' ->
                doorState.contains(DoorState.LOCKED) && doorState.contains(DoorState.TRUNK_LOCKED)
                        || doorState.contains(DoorState.SUPER_LOCKED) && doorState.contains(
                    DoorState.TRUNK_LOCKED
                )
                        || doorState.contains(DoorState.LOCKED) && doorState.contains(DoorState.REAR_DOORS_LOCKED)
                        || doorState.contains(DoorState.SUPER_LOCKED) && doorState.contains(
                    DoorState.REAR_DOORS_LOCKED
                )
            '2' -> lock
            else ->
                false
        }
    }
}
