/*
 * Lists error codes as plain integer constants, most of them matching the codes that BDCError
 * subtypes pass to their base class.
 */
package com.obreno.mmx.bigdataconnector.models

object ErrorCode {
    const val UNKNOWN_ERROR = 2000
    const val TIMEOUT_ERROR = 2201
    const val NO_INTERNET = 2202
    const val CERTIFICATE_ERROR = 2323

    const val MISSING_PARAM = 2101
    const val INVALID_PARAM = 2102
    const val INVALID_RESPONSE = 2203
    const val SERVER_ERROR = 2204

    const val NEED_CVS_TOKEN = 2301
    const val NEED_STRONG_AUTH = 2302
    const val ERROR_NEED_STRONG_TOKEN  = 409
    const val COMPONENT_ERROR = 2207

    /**
     * Shares 2201 with TIMEOUT_ERROR, so comparing codes alone cannot tell the two apart.
     */
    const val ERROR_POLLING_TIMEOUT = 2201

    const val ERROR_DEFERRED_CHARGING = 2337
    const val ERROR_GET_OR_REFRESH_PENDING = 2351
}
