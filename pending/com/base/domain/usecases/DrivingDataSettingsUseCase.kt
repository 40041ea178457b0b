package com.base.domain.usecases

/**
 * Includes the leading dot.
 */
const val CSV_EXTN = ".csv"
/**
 * Month first, then day, then a four-digit year, all hyphen separated.
 */
const val DATE_FORMAT = "MM-dd-yyyy"
const val IMPORT_DONE = "IMPORT_DONE"
const val MY = "my"
/**
 * Hyphens on both sides, so it can sit between two parts without extra separators.
 */
const val TRIPS = "-trips-"

/**
 * Key names for trip fields; changing a value changes the key text itself, not just the constant
 * name.
 */
private const val TRIP_ID = "id"
private const val START_DATE_TIME = "startDateTime"
private const val END_DATE_TIME = "endDateTime"
private const val DISTANCE = "distance"
private const val END_MILEAGE = "endMileage"
private const val START_MILEAGE = "startMileage"
private const val CONSUMPTION = "consumption"
private const val VIN = "vin"
private const val TRIPS_KEY = "trips"
private const val START_POS_ADDRESS = "startPosAddress"
private const val START_POS_LATITUDE = "startPosLatitude"
private const val START_POS_LONGITUDE = "startPosLongitude"
private const val END_POS_ADDRESS = "endPosAddress"
private const val END_POS_LATITUDE = "endPosLatitude"
private const val END_POS_LONGITUDE = "endPosLongitude"
private const val DEST_POS_ADDRESS = "destAddress"
private const val DEST_POS_LATITUDE = "destLatitude"
private const val DEST_POS_LONGITUDE = "destLongitude"
private const val ALERTS_ACTIVE = "alertsActive"
private const val MAINTENANCE_PASSED = "maintenancePassed"
private const val MAINTENANCE_DISTANCE = "maintenanceDistance"
private const val MAINTENANCE_DAYS = "maintenanceDays"
private const val ALERT_CODE = "code"
private const val FUEL_LEVEL = "fuelLevel"
private const val FUEL_AUTONOMY = "fuelAutonomy"
private const val SOURCE = "source"
private const val CATEGORY_ID = "categoryId"
private const val PRICE_PER_LITER = "pricePerLiter"
