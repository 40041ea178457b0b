package com.obreno.cd2.altranwrapper.models.altrandatatypes;

/**
 * Second energy of the vehicle, by its code in a trip (its ordinal is the code).
 */
public enum EnergyType {
    NONE,
    ELECTRIC,
    GAS,
    UNKNOWN;

    /**
     * @return the energy with that code, UNKNOWN for a code out of range
     */
    public static EnergyType fromCode(int code) {
        return code >= 0 && code < UNKNOWN.ordinal() ? values()[code] : UNKNOWN;
    }
}
