/*
 * Groups a trip's start and stop positions, each mutable and null until set.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripPositionsResponse {
    var startPosition: TripGPSPositionResponse? = null
    var stopPosition: TripGPSPositionResponse? = null
}
