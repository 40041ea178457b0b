/*
 * Turns rows of a database Cursor into trip, trip-group, trip-association and alert objects. Each
 * list function walks every row from the first, hands the current row to its per-row mapper, then
 * closes the cursor in a finally block, so the cursor cannot be used afterwards. The per-row
 * mappers read only the row the cursor points at and never move or close it. The trip and
 * association mappers find columns by the name constants at the bottom, while the alert mapper
 * reads fixed positions. Any exception during the walk is logged, and the rows read so far are
 * returned.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import android.database.Cursor
import com.obreno.mmx.foundation.monitoring.logger.PIMSLogger
import com.obreno.mmx.tripndrive.data.smartapps.bo.AlertBO
import com.obreno.mmx.tripndrive.data.smartapps.bo.CarInfoBO
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripAssociationBO
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripBO
import java.util.Date

/**
 * Maps each row to an association and groups them by groupId. groupBy keeps keys in order of first
 * appearance and keeps rows under each key in cursor order, so rows r1(g=5), r2(g=7), r3(g=5) give
 * {5:[r1,r3], 7:[r2]}. An empty cursor or a failure on the first row gives an empty map.
 */
fun Cursor.toTripsAssociation(): Map<Long, List<TripAssociationBO>> {
    val lists = mutableListOf<TripAssociationBO>()

    try {
        // moveToFirst returns false when there are no rows, so the do-while body, which needs a
        // valid position, is skipped and the list stays empty.
        if (this.moveToFirst()) {
            do {
                lists.add(toTripAssociation())
            } while (moveToNext())
        }
    } catch (e: Exception) {
        // The exception is not rethrown: the caller receives the rows added before the failing row
        // and no error.
        PIMSLogger.e(e, "Failed to convert Cursor to Trips")
    } finally {
        // Closes the cursor whether or not mapping failed; the isClosed check skips the close when
        // the cursor is already closed.
        if (!isClosed) {
            this.close()
        }
    }
    // Group the items by 'groupId' field and get as map
    return lists.groupBy { it.groupId }
}

/**
 * Same walk as toTrips, but each row goes through toTripGroup, so each TripBO carries the group id
 * where toTrips puts the trip number.
 */
fun Cursor.toTripsGroup(): MutableList<TripBO> {
    val lists = mutableListOf<TripBO>()

    try {
        if (this.moveToFirst()) {
            do {
                lists.add(toTripGroup())
            } while (moveToNext())
        }
    } catch (e: Exception) {
        PIMSLogger.e(e, "Failed to convert Cursor to Trips")
    } finally {
        if (!isClosed) {
            this.close()
        }
    }

    return lists
}

/**
 * Builds one TripBO per row in cursor order. On failure it logs and returns the trips built so
 * far, and it leaves the cursor closed in every case.
 */
fun Cursor.toTrips(): MutableList<TripBO> {
    val lists = mutableListOf<TripBO>()

    try {
        if (this.moveToFirst()) {
            do {
                lists.add(toTrip())
            } while (moveToNext())
        }
    } catch (e: Exception) {
        PIMSLogger.e(e, "Failed to convert Cursor to Trips")
    } finally {
        if (!isClosed) {
            this.close()
        }
    }

    return lists
}

/**
 * Builds one AlertBO per row via toAlert. Because toAlert reads fixed column positions, the query
 * behind this cursor must select the alert columns in that order.
 */
fun Cursor.toAlerts(): MutableList<AlertBO> {
    val lists = mutableListOf<AlertBO>()

    try {
        if (this.moveToFirst()) {
            do {
                lists.add(toAlert())
            } while (moveToNext())
        }
    } catch (e: Exception) {
        PIMSLogger.e(e, "Failed to convert Cursor to Alert")
    } finally {
        if (!isClosed) {
            this.close()
        }
    }
    return lists
}

// Cursor Trip Association extension
fun Cursor.toTripAssociation(): TripAssociationBO {
    // Reads four named columns of the current row and leaves the cursor's position unchanged, so
    // the caller drives iteration.
    val tripAssociationBO =
        TripAssociationBO().apply {
            // vin
            vin = this@toTripAssociation.getString(this@toTripAssociation.getColumnIndex(COLUMN_VIN))
            // tripNumber
            tripId =
                this@toTripAssociation.getLong(this@toTripAssociation.getColumnIndex(COLUMN_TRIP_NUMBER))
            // groupId
            groupId =
                this@toTripAssociation.getLong(this@toTripAssociation.getColumnIndex(COLUMN_GROUP_ID))
            // tripSource
            source =
                this@toTripAssociation.getString(this@toTripAssociation.getColumnIndex(COLUMN_TRIP_SOURCE))
        }

    return tripAssociationBO
}

// Cursor Alert extension
fun Cursor.toAlert(): AlertBO {
    val alert =
        AlertBO().apply {
            // Columns are read by position 0 to 7, not by name, so adding or reordering columns in
            // the alert query shifts every field below.
            id = this@toAlert.getLong(0) // Alert table id
            idTrip = this@toAlert.getLong(1)
            carID = this@toAlert.getString(2)
            // The long goes straight into Date's millisecond constructor; unlike dateResolved, a
            // value of 0 still yields a Date rather than null.
            dateAlert = Date(this@toAlert.getLong(3))
            // A positive value becomes a Date, and 0 or a negative value gives null; e.g. 0 →
            // null, 5000 → Date(5000).
            dateResolved =
                if (this@toAlert.getLong(4) > 0) Date(this@toAlert.getLong(4)) else null
            code = this@toAlert.getString(5)
            text = this@toAlert.getString(6)
            description = this@toAlert.getString(7)
        }

    return alert
}

// Cursor trip extension
fun Cursor.toTrip(): TripBO {
    val trip =
        TripBO().apply {
            source = this@toTrip.getString(this@toTrip.getColumnIndex(COLUMN_SOURCE))
            carID = this@toTrip.getString(this@toTrip.getColumnIndex(COLUMN_VIN))
            idTrip = this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_TRIP_NUMBER))
            // Long division by 1000 truncates: a travelTime of 90500 gives a length of 90, and
            // anything below 1000 gives 0.
            length = this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000
            distance = this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_DISTANCE))
            consumption =
                this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION))

            // In the start snapshot, date, mileage, position and address come from the start
            // columns. The maintenance and fuel fields are read from the same columns the end
            // snapshot uses.
            val carInfoStartBO =
                CarInfoBO().apply {
                    carID = this@toTrip.getString(this@toTrip.getColumnIndex(COLUMN_VIN))
                    tripNumber = this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_TRIP_NUMBER))
                    // The date is null when the stored value is not positive, so 0 yields no date
                    // rather than Date(0).
                    dateInfo =
                        this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_START_DATE_TIME))
                            .let {
                                if (it > 0) Date(it) else null
                            }
                    mileage =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_START_MILEAGE))
                    nextMaintenanceDistance =
                        this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE))
                    nextMaintenanceDays =
                        this@toTrip.getInt(this@toTrip.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE))
                    // Only an integer exactly equal to 1 counts as passed; 0, 2 and -1 all give
                    // false.
                    isMaintenancePassed =
                         this@toTrip.getInt(this@toTrip.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1
                    altitude =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_START_POSITION_ALTITUDE))
                    longitude =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_START_POSITION_LONGITUDE))
                    latitude =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_START_POSITION_LATITUDE))
                    address =
                            this@toTrip.getString(this@toTrip.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT))
                    // fuelLevel
                    fuelLevel =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_FUEL_LEVEL))
                    // fuelAutonomy
                    fuelAutonomy =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_FUEL_AUTONOMY))
                }
            carInfoStart = carInfoStartBO

            // The end snapshot repeats the start block field by field, swapping in the end date,
            // mileage, position and address columns, so a new field has to be added to both
            // blocks.
            val carInfoEndBO =
                CarInfoBO().apply {
                    carID = this@toTrip.getString(this@toTrip.getColumnIndex(COLUMN_VIN))
                    tripNumber = this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_TRIP_NUMBER))
                    dateInfo =
                        this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_END_DATE_TIME))
                            .let {
                                if (it > 0) Date(it) else null
                            }
                    mileage = this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_END_MILEAGE))
                    nextMaintenanceDistance =
                        this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE))
                    nextMaintenanceDays =
                        this@toTrip.getInt(this@toTrip.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE))
                    isMaintenancePassed =
                        this@toTrip.getInt(this@toTrip.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1
                    altitude =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_END_POSITION_ALTITUDE))
                    longitude =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_END_POSITION_LONGITUDE))
                    latitude =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_END_POSITION_LATITUDE))
                    address =
                        this@toTrip.getString(this@toTrip.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT))
                    fuelLevel =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_FUEL_LEVEL))
                    fuelAutonomy =
                        this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_FUEL_AUTONOMY))
                }
            carInfoEnd = carInfoEndBO

            // categoryId
            categoryId =
                    this@toTrip.getLong(this@toTrip.getColumnIndex(COLUMN_CATEGORY_ID))
            pricePerLiter = this@toTrip.getFloat(this@toTrip.getColumnIndex(COLUMN_PRICE_PER_LITER))
        }

        return trip
}

// Cursor trip group extension
fun Cursor.toTripGroup(): TripBO {
    // Mirrors toTrip column for column, except that idTrip and both snapshots' tripNumber come
    // from the groupId column instead of tripNumber. The cursor must therefore contain a groupId
    // column.
    val trip =
        TripBO().apply {
            source = this@toTripGroup.getString(this@toTripGroup.getColumnIndex(COLUMN_SOURCE))
            carID = this@toTripGroup.getString(this@toTripGroup.getColumnIndex(COLUMN_VIN))
            // groupId
            idTrip = this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_GROUP_ID))
            // Same truncating division as in toTrip, e.g. 2999 becomes 2.
            length = this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_TRAVEL_TIME)) / 1000
            distance = this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_DISTANCE))
            consumption =
                this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_TRIP_FUEL_CONSUMPTION))

            val carInfoStartBO =
                CarInfoBO().apply {
                    carID = this@toTripGroup.getString(this@toTripGroup.getColumnIndex(COLUMN_VIN))
                    tripNumber = this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_GROUP_ID)) // groupId
                    dateInfo =
                        this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_START_DATE_TIME))
                            .let {
                                if (it > 0) Date(it) else null
                            }
                    mileage =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_START_MILEAGE))
                    nextMaintenanceDistance =
                        this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE))
                    nextMaintenanceDays =
                        this@toTripGroup.getInt(this@toTripGroup.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE))
                    isMaintenancePassed =
                        this@toTripGroup.getInt(this@toTripGroup.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1
                    altitude =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_START_POSITION_ALTITUDE))
                    longitude =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_START_POSITION_LONGITUDE))
                    latitude =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_START_POSITION_LATITUDE))
                    address =
                        this@toTripGroup.getString(this@toTripGroup.getColumnIndex(COLUMN_START_POSITION_ADDRESS_TEXT))
                    // fuelLevel
                    fuelLevel =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_FUEL_LEVEL))
                    // fuelAutonomy
                    fuelAutonomy =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_FUEL_AUTONOMY))
                }
            carInfoStart = carInfoStartBO

            val carInfoEndBO =
                CarInfoBO().apply {
                    carID = this@toTripGroup.getString(this@toTripGroup.getColumnIndex(COLUMN_VIN))
                    tripNumber = this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_GROUP_ID)) // groupId
                    dateInfo =
                        this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_END_DATE_TIME))
                            .let {
                                if (it > 0) Date(it) else null
                            }
                    mileage = this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_END_MILEAGE))
                    nextMaintenanceDistance =
                        this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_DISTANCE_TO_NEXT_MAINTENANCE))
                    nextMaintenanceDays =
                        this@toTripGroup.getInt(this@toTripGroup.getColumnIndex(COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE))
                    isMaintenancePassed =
                        this@toTripGroup.getInt(this@toTripGroup.getColumnIndex(COLUMN_MAINTENANCE_PASSED)) == 1
                    altitude =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_END_POSITION_ALTITUDE))
                    longitude =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_END_POSITION_LONGITUDE))
                    latitude =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_END_POSITION_LATITUDE))
                    address =
                        this@toTripGroup.getString(this@toTripGroup.getColumnIndex(COLUMN_END_POSITION_ADDRESS_TEXT))
                    fuelLevel =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_FUEL_LEVEL))
                    fuelAutonomy =
                        this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_FUEL_AUTONOMY))
                }
            carInfoEnd = carInfoEndBO

            // categoryId
            categoryId =
                this@toTripGroup.getLong(this@toTripGroup.getColumnIndex(COLUMN_CATEGORY_ID))
            // pricePerLiter
            pricePerLiter = this@toTripGroup.getFloat(this@toTripGroup.getColumnIndex(COLUMN_PRICE_PER_LITER))
        }

    return trip
}

/**
 * These names are passed to getColumnIndex, which returns -1 when a name is absent from the result
 * set, so each value must equal the column name or alias the query produces.
 */
const val COLUMN_VIN = "vin"
const val COLUMN_TRIP_NUMBER = "tripNumber"
/**
 * Private, so only code in this file refers to the groupId and tripSource columns through these
 * constants.
 */
private const val COLUMN_GROUP_ID = "groupId"
private const val COLUMN_TRIP_SOURCE = "tripSource"
/**
 * Trips read their source from this column, whereas associations read COLUMN_TRIP_SOURCE, so the
 * two mappers expect differently named columns.
 */
const val COLUMN_SOURCE = "source"
const val COLUMN_TRAVEL_TIME = "travelTime"
const val COLUMN_DISTANCE = "distance"
const val COLUMN_TRIP_FUEL_CONSUMPTION = "tripFuelConsumption"
const val COLUMN_START_DATE_TIME = "startDateTime"
const val COLUMN_START_MILEAGE = "startMileage"
const val COLUMN_END_DATE_TIME = "endDateTime"
const val COLUMN_END_MILEAGE = "endMileAge"
const val COLUMN_DISTANCE_TO_NEXT_MAINTENANCE = "distanceToNextMaintenance"
const val COLUMN_DAYS_UNTIL_NEXT_MAINTENANCE = "daysUntilNextMaintenance"
const val COLUMN_MAINTENANCE_PASSED = "maintenancePassed"
const val COLUMN_START_POSITION_ALTITUDE = "startPositionAltitude"
const val COLUMN_START_POSITION_LONGITUDE = "startPositionLongitude"
const val COLUMN_START_POSITION_LATITUDE = "startPositionLatitude"
const val COLUMN_END_POSITION_ALTITUDE = "endPositionAltitude"
const val COLUMN_END_POSITION_LONGITUDE = "endPositionLongitude"
const val COLUMN_END_POSITION_LATITUDE = "endPositionLatitude"
const val COLUMN_START_POSITION_ADDRESS_TEXT = "startPositionAddressText"
const val COLUMN_END_POSITION_ADDRESS_TEXT = "endPositionAddressText"
const val COLUMN_FUEL_LEVEL = "fuelLevel"
const val COLUMN_FUEL_AUTONOMY = "fuelAutonomy"
const val COLUMN_OTHER_ENERGY_TYPE = "otherEnergyType"
const val COLUMN_OTHER_ENERGY_LEVEL = "otherEnergyLevel"
const val COLUMN_OTHER_ENERGY_AUTONOMY = "otherEnergyAutonomy"
const val COLUMN_START_POSITION_PQI = "startPositionPQI"
const val COLUMN_END_POSITION_PQI = "endPositionPQI"
const val COLUMN_DESTINATION_POSITION_LATITUDE = "destinationPositionLatitude"
const val COLUMN_DESTINATION_ADDRESS_TEXT = "destinationAddressText"
const val COLUMN_CATEGORY_ID = "categoryId"
const val COLUMN_PRICE_PER_LITER = "pricePerLiter"
const val COLUMN_DESTINATION_ADDRESS_TEXT_LENGTH = "destinationPositionAddressTextLength"
const val COLUMN_END_POSITION_ADDRESS_TEXT_LENGTH = "endPositionAddressTextLength"
