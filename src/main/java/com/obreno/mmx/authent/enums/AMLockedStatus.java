package com.obreno.mmx.authent.enums;

/**
 * Lock status of the strong-authentication account.
 */
public enum AMLockedStatus
{
    PinBlocked,
    AccountBlocked,
    NotBlocked,
    NetworkError,
    NoDevice,
    ErrorVersion,
    Unknown
}
