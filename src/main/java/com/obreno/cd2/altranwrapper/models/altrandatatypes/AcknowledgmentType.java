package com.obreno.cd2.altranwrapper.models.altrandatatypes;

/**
 * Answer given to a received trip.
 */
public enum AcknowledgmentType {
    SUCCESS,
    DATA_VALIDATION_FAILURE,
    APPLICATION_FAILURE
}
