/*
 * Holds one assistance case as mapped from JSON: its identity and status, the driver, the vehicle
 * and where it stands, the breakdown category, the patrol company and its position, and the
 * arrival and update times. Each JSON key is fixed by its SerializedName annotation, so renaming a
 * Kotlin property leaves the wire format unchanged.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * All twenty properties are non-null vars without defaults, so Kotlin callers must pass every
 * value. Because this is a data class, equality compares all twenty, including lastUpdate, so two
 * snapshots of one case that differ only in update time are unequal.
 */
data class Assistance(
    @SerializedName("id")
    var id: String,
    @SerializedName("caseNumber")
    var caseNumber: String,
    @SerializedName("status")
    var status: String,
    @SerializedName("driverFirstname")
    var driverFirstname: String,
    @SerializedName("driverLastname")
    var driverLastname: String,
    @SerializedName("driverPhoneNumber")
    var driverPhoneNumber: String,
    @SerializedName("vehicleLicensePlate")
    var vehicleLicensePlate: String,
    @SerializedName("vehicleLocationAddressStreet")
    var vehicleLocationAddressStreet: String,
    @SerializedName("vehicleLocationAddressStreetNumber")
    var vehicleLocationAddressStreetNumber: String,
    @SerializedName("vehicleLocationAddressPostalCode")
    var vehicleLocationAddressPostalCode: String,
    @SerializedName("vehicleLocationAddressCity")
    var vehicleLocationAddressCity: String,
    @SerializedName("vehicleLocationCoordinatesLatitude")
    var vehicleLocationCoordinatesLatitude: Double,
    @SerializedName("vehicleLocationCoordinatesLongitude")
    var vehicleLocationCoordinatesLongitude: Double,
    @SerializedName("breakdownCategory")
    var breakdownCategory: String,
    @SerializedName("patrolCompanyName")
    var patrolCompanyName: String,
    @SerializedName("patrolCallCenterPhoneNumber")
    var patrolCallCenterPhoneNumber: String,
    @SerializedName("patrolLatitude")
    var patrolLatitude: Double,
    @SerializedName("patrolLongitude")
    var patrolLongitude: Double,
    @SerializedName("estimatedArrivalTime")
    var estimatedArrivalTime: Date,
    @SerializedName("lastUpdate")
    var lastUpdate: Date
)
