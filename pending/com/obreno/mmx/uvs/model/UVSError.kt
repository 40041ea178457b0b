package com.obreno.mmx.uvs.model

/**
 * These values are not in numeric order, so check the whole list before adding a code to avoid
 * reusing one.
 */
const val TIMEOUT_ERROR = 2201
const val NETWORK_ERROR = 2202
const val INVALID_RETURN_ERROR = 2203
const val SERVER_ERROR = 2204
const val COMPONENT_ERROR = 2207
const val AUTHENTICATION_ERROR = 2301
const val NOT_CONFIGURED = 2344
const val ID_NOT_FOUND = 2346
const val CERTIFICATE_PINNING_FAILED = 2208
const val UNKNOWN_ERROR = 2000
const val INVALID_PARAMETER_ERROR = 2102
const val MISSING_PARAMETER_ERROR = 2101
