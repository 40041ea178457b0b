package com.obreno.mmx.carKey.enums

/**
 * Codes are grouped by their hundreds digit (20xx, 21xx, 22xx, 23xx). Numbers are not contiguous,
 * so a new code must take an unused value rather than the next one in sequence.
 */
const val UNKNOWN_ERROR                 = 2000
    const val MISSING_PARAMETER_ERROR       = 2101
    const val INVALID_PARAMETER_ERROR       = 2102
const val TIMEOUT_ERROR                 = 2201
const val NETWORK_ERROR                 = 2202
    const val INVALID_RETURN_ERROR          = 2203
    const val SERVER_ERROR                  = 2204
    const val CEA_ERROR                     = 2205
const val COMPONENT_ERROR               = 2207
const val CERTIFICATE_PINNING_FAILED    = 2208

const val AUTHENTICATION_ERROR          = 2301

const val OWNER_ERROR                   = 2323

const val PERMISSION_NOT_GRANTED_ERROR  = 2340
const val BLUETOOTH_DISABLED_ERROR      = 2341
const val SMARTPHONE_NOT_PAIRED         = 2342
const val NOT_CONFIGURED                = 2344

const val INVALID_CAR_KEY_POSITION_ERROR= 2354
const val INVALID_SIGNATURE             = 2355
const val INVALID_TIMESTAMP             = 2356
