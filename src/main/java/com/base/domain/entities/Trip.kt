/*
 * Holds one vehicle trip as a single mutable record, to be filled in field by field and passed
 * around whole. It covers who made the trip, its timing and distance, the start, end and
 * destination positions with address parts, maintenance counters, fuel and other-energy readings,
 * and the alerts raised on the way. Two overloaded setters take whole-number mileage and store it
 * as Float. A hand-written toString replaces the generated one so the record can be logged in one
 * readable line.
 */
package com.base.domain.entities

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

/**
 * Being a data class, equals, hashCode and copy are built from every constructor property,
 * listAlerts included. Since all of them are var, changing a field after the object is used as a
 * map key or set element changes its hash. copy() is shallow, so a copied Trip shares the same
 * alert list. Each instance without an argument gets its own new ArrayList for listAlerts. The two
 * address-text length fields are plain values that nothing here keeps in step with their texts.
 */
data class Trip(
    // -----------------------------info------------------------------------------------
    var vin: String? = null,
    var uin: String? = null,
    var tripNumber: Int = 0,
    var startDateTime: Long = 0,
    var travelTime: Long = 0,
    var distance: Float = 0f,
    var tripFuelConsumption: Float = 0f,
    var startMileage: Float = 0f,
    var startPositionPQI: Short = 0,
    var startPositionLatitude: Float = 0f,
    var startPositionLongitude: Float = 0f,
    var startPositionAltitude: Short = 0,
    var startPositionAddressText: String? = null,
    var startPositionCity: String? = null,
    var startPositionCountry: String? = null,
    var startPositionIntersection: String? = null,
    var startPositionNumber: String? = null,
    var startPositionPostalCode: String? = null,
    var startPositionStreet: String? = null,
    var endDateTime: Long = 0,
    var endMileAge: Float = 0f,
    var endPositionPQI: Short = 0,
    var endPositionLatitude: Float = 0f,
    var endPositionLongitude: Float = 0f,
    var endPositionAltitude: Short = 0,
    var endPositionCity: String? = null,
    var endPositionCountry: String? = null,
    var endPositionIntersection: String? = null,
    var endPositionNumber: String? = null,
    var endPositionPostalCode: String? = null,
    var endPositionStreet: String? = null,
    var destinationPositionLatitude: Float = 0f,
    var destinationPositionLongitude: Float = 0f,
    var destinationPositionCity: String? = null,
    var destinationPositionCountry: String? = null,
    var destinationPositionIntersection: String? = null,
    var destinationPositionNumber: String? = null,
    var destinationPositionPostalCode: String? = null,
    var destinationPositionStreet: String? = null,
    var destinationPositionAltitude: Short = 0,
    var destinationPositionPQI: Short = 0,
    var distanceToNextMaintenance: Int = 0,
    var daysUntilNextMaintenance: Int = 0,
    var isMaintenancePassed: Boolean = false,
    var fuelLevel: Short = 0,
    var fuelAutonomy: Short = 0,
    var otherEnergyType: Short = 0,
    var otherEnergyLevel: Short = 0,
    var otherEnergyAutonomy: Short = 0,
    var endPositionAddressTextLength: Int = 0,
    var endPositionAddressText: String? = null,
    var destinationPositionAddressTextLength: Int = 0,
    var destinationAddressText: String? = null,
    // -----------------------------alerts------------------------------------------------
    var listAlerts: List<AlertBO> = ArrayList()
) {
    // This overload takes an Int and has a different JVM signature from the generated Float
    // setter, so both exist side by side. Int-to-Float conversion is exact only up to 16,777,216;
    // for example 16,777,217 is stored as 16777216.0.
    fun setStartMileage(startMileage: Int) {
        this.startMileage = startMileage.toFloat()
    }

    // This mirrors setStartMileage for the end reading, with the same Int-to-Float rounding above
    // 16,777,216. It keeps the endMileAge spelling so it matches the property's generated setter
    // name.
    fun setEndMileAge(endMileAge: Int) {
        this.endMileAge = endMileAge.toFloat()
    }

    // This replaces the generated toString so the output has the Java-style layout
    // "Trip{name=value, ...}" instead of "Trip(...)". The fields appear in declaration order.
    override fun toString(): String {
        // String fields are wrapped in single quotes, and a null one prints as 'null' because
        // string concatenation turns null into that text. The flag isMaintenancePassed is printed
        // under the key maintenancePassed. listAlerts prints through the list's own toString,
        // which depends on each AlertBO's toString.
        return "Trip{" +
                "vin='" + vin + '\'' +
                ", uin='" + uin + '\'' +
                ", tripNumber=" + tripNumber +
                ", startDateTime=" + startDateTime +
                ", travelTime=" + travelTime +
                ", distance=" + distance +
                ", tripFuelConsumption=" + tripFuelConsumption +
                ", startMileage=" + startMileage +
                ", startPositionPQI=" + startPositionPQI +
                ", startPositionLatitude=" + startPositionLatitude +
                ", startPositionLongitude=" + startPositionLongitude +
                ", startPositionAltitude=" + startPositionAltitude +
                ", startPositionAddressText='" + startPositionAddressText + '\'' +
                ", startPositionCity='" + startPositionCity + '\'' +
                ", startPositionCountry='" + startPositionCountry + '\'' +
                ", startPositionIntersection='" + startPositionIntersection + '\'' +
                ", startPositionNumber='" + startPositionNumber + '\'' +
                ", startPositionPostalCode='" + startPositionPostalCode + '\'' +
                ", startPositionStreet='" + startPositionStreet + '\'' +
                ", endDateTime=" + endDateTime +
                ", endMileAge=" + endMileAge +
                ", endPositionPQI=" + endPositionPQI +
                ", endPositionLatitude=" + endPositionLatitude +
                ", endPositionLongitude=" + endPositionLongitude +
                ", endPositionAltitude=" + endPositionAltitude +
                ", endPositionCity='" + endPositionCity + '\'' +
                ", endPositionCountry='" + endPositionCountry + '\'' +
                ", endPositionIntersection='" + endPositionIntersection + '\'' +
                ", endPositionNumber='" + endPositionNumber + '\'' +
                ", endPositionPostalCode='" + endPositionPostalCode + '\'' +
                ", endPositionStreet='" + endPositionStreet + '\'' +
                ", destinationPositionLatitude=" + destinationPositionLatitude +
                ", destinationPositionLongitude=" + destinationPositionLongitude +
                ", destinationPositionCity='" + destinationPositionCity + '\'' +
                ", destinationPositionCountry='" + destinationPositionCountry + '\'' +
                ", destinationPositionIntersection='" + destinationPositionIntersection + '\'' +
                ", destinationPositionNumber='" + destinationPositionNumber + '\'' +
                ", destinationPositionPostalCode='" + destinationPositionPostalCode + '\'' +
                ", destinationPositionStreet='" + destinationPositionStreet + '\'' +
                ", destinationPositionAltitude=" + destinationPositionAltitude +
                ", destinationPositionPQI=" + destinationPositionPQI +
                ", distanceToNextMaintenance=" + distanceToNextMaintenance +
                ", daysUntilNextMaintenance=" + daysUntilNextMaintenance +
                ", maintenancePassed=" + isMaintenancePassed +
                ", fuelLevel=" + fuelLevel +
                ", fuelAutonomy=" + fuelAutonomy +
                ", otherEnergyType=" + otherEnergyType +
                ", otherEnergyLevel=" + otherEnergyLevel +
                ", otherEnergyAutonomy=" + otherEnergyAutonomy +
                ", endPositionAddressTextLength=" + endPositionAddressTextLength +
                ", endPositionAddressText='" + endPositionAddressText + '\'' +
                ", destinationPositionAddressTextLength=" + destinationPositionAddressTextLength +
                ", destinationAddressText='" + destinationAddressText + '\'' +
                ", listAlerts=" + listAlerts +
                '}'
    }
}
