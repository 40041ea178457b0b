/*
 * Extends BdBaseResponse with a type string, a nullable array of nullable coordinates and a
 * properties string.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripGPSPointResponse : BdBaseResponse() {
    var type: String? = null
    var coordinates: Array<Double?>? = null
    var properties: String? = null
}
