package com.obreno.mmx.rczconnector.bo.preconditioning;

/**
 * Preconditioning status the vehicle reports.
 */
public enum PreconditioningState {
    RCZ_VEHICLE_PRECOND_STATUS_INACTIVE,
    RCZ_VEHICLE_PRECOND_STATUS_PROGRAMMED_ACTIVE,
    RCZ_VEHICLE_PRECOND_STATUS_FINISHED,
    RCZ_VEHICLE_PRECOND_STATUS_DEFECT,
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_FUEL_LEVEL,
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_LOW_SOC_BATTERY,
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_DOORS_OPEN_OR_UNLOCK,
    RCZ_VEHICLE_PRECOND_STATUS_NOT_AVAILABLE_TOO_MANY_ACTIVE;

    /** The status number: the state's place in the list above. */
    public int getValue() {
        return ordinal();
    }
}
