package com.peldeto.mmx.ihubapp.bo;

/**
 * The {@link EnumCarCompatibility} enum is an enumeration of compatible car models values for the applications.
 */
public enum EnumCarCompatibility {

    /**
     * These values are separate from EnumCarMaker, even where the names are the same.
     */
    DS3,
    DS4,
    DS5,
    DS,
    CITROEN,
    PEUGEOT,

    ;
}
