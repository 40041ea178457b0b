/*
 * Holds a creation time string and an ignition type; both default to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class IgnitionResponse(
    var createdAt: String? = null,
    var type: IgnitionResponseType? = null
)
