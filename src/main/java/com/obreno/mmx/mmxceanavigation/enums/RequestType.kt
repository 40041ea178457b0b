package com.obreno.mmx.mmxceanavigation.enums

/**
 * Requests kept until a vehicle is found (one of each at most).
 */
enum class RequestType {
    SEND_DESTINATION,
    GET_PRIVACY
}
