package com.obreno.mmx.authent.enums;

/**
 * Whether the device is enrolled for strong authentication.
 */
public enum AMEnrolledStatus
{
    NOT_ENROLLED,
    ALREADY_ENROLLED
}
