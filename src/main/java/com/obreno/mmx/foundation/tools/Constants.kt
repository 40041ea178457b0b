/*
 * Holds shared string constants: preference and header keys, client identifiers, server URLs and
 * the patterns used for validation and date parsing.
 */
package com.obreno.mmx.foundation.tools

object Constants {
    const val APPLICATION_PREF_NAME = "APPLICATION_PIMS_FOUNDATION_PREF"
    const val SECURE_PREF_NAME = "SECURE_PIMS_FOUNDATION_PREF"
    const val TOKEN_TYPE = "TOKEN_TYPE"
    const val UIN_KEY = "uin"
    const val CAR_DATA_KEY = "cardata"
    const val USER_SESSION_KEY = "user_session"
    const val CLIENT_ID = "client_id"
    const val CLIENT_SECRET = "client_secret"
    const val AUTHORIZATION = "Authorization"
    /**
     * Ends in a space so a token can be appended directly.
     */
    const val BEARER = "Bearer "
    const val DATE_FORMAT_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
    const val PROD_URL = "https://api.automaker.example/"
    const val PREPROD_URL = "https://api-preprod.automaker.example/"
    const val APIS = "apis"
    const val HEADER_RETRY_COUNT = "xInternalRetryCount"
    const val CLIENT_B2C_PEUGEOT = "clientsB2CPeugeot"
    const val CLIENT_B2C_CITROEN = "clientsB2CCitroen"
    const val CLIENT_B2C_DS = "clientsB2CDS"
    const val CLIENT_B2C_OPEL = "clientsB2COpel"
    const val CLIENT_B2C_VAUXHALL = "clientsB2CVauxhall"
    /**
     * Exactly 17 digits or capital letters, excluding I, O and Q.
     */
    const val VIN_REGEX_PATTERN = "^[A-HJ-NPR-Z0-9]{17}\$"
    /**
     * Used with matches(), so the whole string must fit, e.g. "pims.vehicle.lock".
     */
    const val COMMAND_NAME_REGEX_PATTERN = "pims\\.([A-Za-z0-9]+)\\.([A-Za-z0-9]+)"
    const val REALM = "x-introspect-realm"
    const val COMPONENT_NAME = "Foundation"
    /**
     * Fallback value for invalid command names and types.
     */
    const val UNKNOWN = "unknown"
    const val PIMS = "pims"
}
