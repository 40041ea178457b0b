/*
 * Defines shared string keys: the three migration event names, trip-and-drive and action-type
 * keys, the PIMS vehicle API names and an alert prefix.
 */
package com.base.framework.datasources.impl.pims

const val NO_MIGRATION_EVENT = "noMigration"
const val MIGRATION_BEGIN_EVENT = "migrationBegin"
const val MIGRATION_END_EVENT = "migrationEnd"
private const val TRIP_AND_DRIVE = "tripNDrive"
private const val ACTION_TYPE = "actionType"
private const val API_PIMS_VEHICLE_CONNECTION = "pims.vehicle.connection"
private const val API_PIMS_VEHICLE_TRIP = "pims.vehicle.trip"
private const val API_PIMS_VEHICLE_TRIPS = "pims.vehicle.trips"
private const val API_PIMS_VEHICLE_EVENT = "pims.vehicle.event"
private const val API_PIMS_VEHICLE_PRICE = "pims.vehicle.price"
private const val SHORT_ALERT_VEHICLE = "ShortAlertVehicle_"
/**
 * Zero-pads a number to at least three digits, so 7 becomes "007" and 1234 stays "1234".
 */
private const val ALERT_FORMAT = "%03d"
