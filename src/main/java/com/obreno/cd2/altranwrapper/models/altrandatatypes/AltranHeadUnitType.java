package com.obreno.cd2.altranwrapper.models.altrandatatypes;

/**
 * Head unit announced in an authentication request.
 */
public enum AltranHeadUnitType {
    SMEG,
    NAC,
    RCC,
    AIO_NAC,
    AIO_RCC
}
