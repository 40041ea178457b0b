/*
 * Numeric codes for the HUTError cases, visible only inside this module. They fall in ranges: 21xx
 * for parameters, 22xx for network and server failures, 23xx for authentication and configuration,
 * and 2000 for unknown.
 */
package com.obreno.mmx.hutokenmanager.manager.models

internal object HUTErrorCode {
    const val TIMEOUT_ERROR: Int = 2201
    const val NO_INTERNET: Int = 2202
    const val SERVER_ERROR: Int = 2204
    const val MISSING_PARAM: Int = 2101
    const val INVALID_PARAM: Int = 2102
    const val NEED_BASIC_TOKEN: Int = 2301
    const val NEED_STRONG_AUTH: Int = 2302
    const val COMPONENT_ERROR: Int = 2207
    const val NOT_CONFIGURED: Int = 2344
    const val UNKNOWN_ERROR: Int = 2000
    const val CERTIFICATE_PINNING_FAILED: Int = 2208
}
