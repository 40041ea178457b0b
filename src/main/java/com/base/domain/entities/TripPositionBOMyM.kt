/*
 * Holds one position sample of a trip: VIN, coordinates and time, each with a default. toMMX
 * copies it into a new protocol TripPositionBO.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO

data class TripPositionBOMyM(
    var idTrip: Long = 0,
    val vin: String = "",
    val longitude: Float = 0f,
    val latitude: Float = 0f,
    val date: Long = 0,

    ) {

    fun toMMX(): TripPositionBO {
        val tripPositionBO = TripPositionBO()
        tripPositionBO.idTrip = this.idTrip
        tripPositionBO.vin = this.vin
        tripPositionBO.longitude = this.longitude
        tripPositionBO.latitude = this.latitude
        tripPositionBO.date = this.date
        return tripPositionBO
    }

}
