package com.obreno.mmx.foundation.networkManager

/**
 * HTTP method of a request: UPDATE is sent as PUT.
 */
enum class RequestType {
    GET,
    POST,
    UPDATE,
    PATCH,
    DELETE
}
