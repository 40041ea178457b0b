/*
 * Converts a car protocol CarInfoBO into the domain CarInfoMyM by passing each value through in
 * turn. @file:JvmName fixes the Java class name to CarInfoBOExtKt, so Java callers reach the
 * extension as a static method of that class.
 */
@file:JvmName("CarInfoBOExtKt")

package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO

// Maps the car protocol info to CarInfoMyM, replacing missing texts with "" and missing energy values with 0
fun CarInfoBO.toMyM(): CarInfoMyM {
    // Arguments are matched by position, so their order must follow CarInfoMyM's constructor
    // exactly. Swapping two fields of the same type would still compile but would store the values
    // in the wrong fields.
    return CarInfoMyM(
        carID,
        tripNumber,
        dateInfo,
        mileage,
        positionPQI,
        nextMaintenanceDays,
        nextMaintenanceDistance,
        isMaintenancePassed,
        longitude,
        latitude,
        address ?: "",
        fuelLevel,
        fuelAutonomy,
        destinationLongitude,
        destinationLatitude,
        destinationAddress ?: "",
        destinationAltitude,
        destinationCountry ?: "",
        destinationPostalCode ?: "",
        destinationCity ?: "",
        destinationStreet ?: "",
        destinationStreetNumber ?: "",
        destinationIntersection ?: "",
        destinationPositionPQI,
        gpsQuality ?: "",
        gpsInfos ?: "",
        altitude,
        addressPosition ?: "",
        country ?: "",
        postalCode ?: "",
        city ?: "",
        street ?: "",
        streetNumber ?: "",
        intersection ?: "",
        otherEnergyType ?: "",
        otherEnergyLevel ?: 0f,
        otherEnergyAutonomy ?: 0f,
    )
}
