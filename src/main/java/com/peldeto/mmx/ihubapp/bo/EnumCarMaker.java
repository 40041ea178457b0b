package com.peldeto.mmx.ihubapp.bo;

/**
 * The {@link EnumCarMaker} enum is an enumeration of CarMaker values for the applications.
 */
public enum EnumCarMaker {

    /**
     * Carmaker of an application. Reordering changes ordinal values.
     */
    DS,
    CITROEN,
    PEUGEOT,
    PSA,
    OTHER,
    ;
}
