/*
 * Wraps a nullable list of trip objects under one field, trips.
 */
package com.obreno.mmx.bigdataconnector.api.responses

class TripsEmbededResponse : BdBaseResponse() {

  var trips: List<TripResponse>? = null
}
