package com.obreno.mmx.rczconnector.bo.doors;

import com.google.gson.annotations.SerializedName;
import com.obreno.mmx.rczconnector.enums.DoorsLockingState;

/**
 * This class represents the "doors state" data
 *
 */
public class DoorsState {

    /**
     * Read from "doors_locking_state". There is no setter, so only deserialization sets it.
     */
    @SerializedName("doors_locking_state")
    private DoorsLockingState doorsLockingState;

    public OpeningState getDoorsOpeningState() {
        // not implemented: always returns null
        return null;
    }

    public DoorsLockingState getDoorsLockingState() {
        return doorsLockingState;
    }

}
