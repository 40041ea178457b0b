package com.obreno.cd2.altranwrapper;

/**
 * Status of a request made through AltranWrapperManager.
 */
public enum AltranWrapperResponse {
    SUCCESS,
    NO_ALTRAN_DEVICE,
    NO_AUTH_REQUEST,
    NO_TRIP_MSG
}
