/*
 * Mutable holder for one trip's fields; each starts at null or zero, and keeps that value when
 * nothing is assigned.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripResponse : BdBaseResponse() {
  var id: String? = null
  var startedAt: String? = null
  var stoppedAt: String? = null
  var duration: Long = 0
  var distance = 0.0
  var odometer = 0.0
  var createdAt: String? = null
  var updatedAt: String? = null
  var zeroEmissionRatio = 0.0
  var _embedded: TripPositionsResponse? = null
  var avgConsumption: List<ConsumptionResponse>? = null
}
