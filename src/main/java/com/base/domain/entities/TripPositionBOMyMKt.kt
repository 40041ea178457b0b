/*
 * Maps a TripPositionBO to TripPositionBOMyM field by field, the reverse of toMMX.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripPositionBO

fun TripPositionBO.toMyM(): TripPositionBOMyM =
    TripPositionBOMyM(
        this.idTrip,
        this.vin,
        this.longitude,
        this.latitude,
        this.date
    )
