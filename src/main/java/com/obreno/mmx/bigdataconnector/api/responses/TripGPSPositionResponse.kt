/*
 * Extends BdBaseResponse with a type string and a nested point geometry, both nullable.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripGPSPositionResponse : BdBaseResponse() {
    var type: String? = null
    var geometry: TripGPSPointResponse? = null
}
