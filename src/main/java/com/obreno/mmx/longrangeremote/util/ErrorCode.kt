/*
 * Holds numeric error codes as compile-time constants, which are inlined wherever they are used.
 * Every value is distinct, so one code identifies exactly one constant, and UNKNOWN_ERROR has the
 * lowest value.
 */
package com.obreno.mmx.longrangeremote.util

object ErrorCode {
    const val MISSING_PARAM                    = 2101
    const val INVALID_PARAM                    = 2102
    const val TIMEOUT_ERROR                    = 2201
    const val NO_INTERNET                      = 2202
    const val INVALID_RESPONSE                 = 2203
    const val SERVER_ERROR                     = 2204
    const val COMPONENT_ERROR                  = 2207
    const val CERTIFICATE_PINNING_FAILED       = 2208
    const val NEED_CVS_TOKEN                   = 2301
    const val NEED_STRONG_AUTH                 = 2302
    const val ERROR_DEFERRED_CHARGING          = 2337
    const val ERROR_GET_OR_REFRESH_PENDING     = 2351
    /**
     * Declaration order does not follow numeric order: 2344 is declared between 2351 and 2353.
     */
    const val NOT_CONFIGURED                   = 2344
    const val COMMAND_ONGOING                  = 2353
    const val DOOR_ERROR                       = 2357
    const val UNKNOWN_ERROR                    = 2000
}
