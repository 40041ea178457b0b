package com.obreno.cd2.altranwrapper.models.altrandatatypes;

/**
 * Error reported by the head unit.
 */
public enum ErrorMessageType {
    UNKNOWN,
    PROTOCOL_VERSION_NOT_SUPPORTED,
    MESSAGE_SYNTAX,
    RESERVED
}
