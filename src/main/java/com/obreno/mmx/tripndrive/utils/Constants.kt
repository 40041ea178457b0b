/*
 * Holds the string values Trip'n'Drive shares: the database name and date pattern, the PIMS trip
 * type, privacy, source, connection and protocol values, and the labels and actions used in method
 * fields and results. Several distinct constants carry the same string, so a value alone does not
 * always tell which constant it matched.
 */
package com.obreno.mmx.tripndrive.utils

import java.util.regex.Pattern

/**
 * Constants of Trip'n'Drive
 */
@Suppress("HardcodedFileSeparator", "HardcodedFilePath")
object Constants {
    // Application data
    const val DATABASE_NAME = "tripndrive"
    /**
     * Also the date format given to the Gson instance in IOTripsHelper; the quoted 'Z' is written
     * and read as a plain character, not as a time zone offset.
     */
    const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    const val SMART_APPS_FAILED = "Problem initializing SmartApps"
    const val MIGRATION_STATE = "migrationState"
    const val IS_MIGRATION_DONE = "is_migration_done"

    // PIMS trip types
    const val TRIP_TYPE_CURRENT = "Current"
    const val TRIP_TYPE_STORED = "Stored"
    /**
     * Same string as PRIVACY_UNKNOWN and SOURCE_UNKNOWN, so comparing a value with any one of them
     * also matches the other two.
     */
    const val TRIP_TYPE_UNKNOWN = "Unknown"

    // PIMS trip privacy options
    const val PRIVACY_UNKNOWN = "Unknown"
    const val PRIVACY_FULL_PRIVATE = "Full"
    const val PRIVACY_GEOLOCATION_PRIVATE = "Geolocation"
    const val PRIVACY_NONE = "None"

    // PIMS trip source options
    const val SOURCE_UNKNOWN = "Unknown"
    /**
     * Same string as PROTOCOL_CEA, just as SOURCE_ALTRAN equals PROTOCOL_ALTRAN.
     */
    const val SOURCE_CEA = "CEA"
    const val SOURCE_ALTRAN = "Altran"
    const val SOURCE_BTA = "BTA"
    const val SOURCE_MERGED = "Merged"

    // Vehicle connection
    const val STATUS_CONNECTED = "Connected"
    const val STATUS_DISCONNECTED = "Disconnected"

    // PIMS protocol versions
    const val PROTOCOL_CEA = "CEA"
    const val PROTOCOL_ALTRAN = "Altran"

    // Decorator match for vins, 17 characters
    internal val VIN_MATCHER = Pattern.compile("^[A-HJ-NPR-Z0-9]{17}$")

    // Methods field actions
    const val FIELD_ACTION = "action"
    const val FIELD_ACTION_TYPE = "actionType"

    // Methods actions and actionTypes
    const val ACTION_MERGE = "merge"
    const val ACTION_UNMERGE = "unmerge"
    const val ACTION_REMOVE = "remove"
    const val ACTION_EDIT = "edit"

    const val ACTION_EXPORT = "export"
    const val ACTION_IMPORT = "import"

    /**
     * Equal to FIELD_ID, and ACTION_BY_RANGE equals FIELD_RANGE, so these strings serve both as
     * field labels and as action types.
     */
    const val ACTION_BY_ID = "id"
    const val ACTION_BY_RANGE = "range"
    const val ACTION_BY_RANGE_FIRST = "first"
    const val ACTION_BY_RANGE_LAST = "last"

    // Methods fields labels
    const val FIELD_VINS = "vins"
    const val FIELD_IDS = "ids"
    const val FIELD_ID = "id"
    const val FIELD_VIN = "vin"
    const val FIELD_DATE = "date"
    const val FIELD_FROM = "from"
    const val FIELD_TO = "to"
    const val FIELD_RANGE = "range"
    const val FIELD_DATA = "data"
    const val FIELD_CATEGORY = "category"
    const val FIELD_FETCH_OFFSET = "offset"
    const val FIELD_FETCH_LIMIT = "limit"
    const val FIELD_PRICE_FUEL = "priceFuel"
    const val FIELD_PRICE_ELECTRIC = "priceElectric"
    const val FIELD_ORDER = "order"
    const val FIELD_FILE = "file"
    const val FIELD_ORDER_BY = "orderBy"
    const val FIELD_QUERY = "query"

    // Methods result fields
    const val RESULT_PROTOCOL = "protocol"
    const val RESULT_MODEL = "model"
    const val RESULT_STATUS = "status"
    const val RESULT_VERSION = "version"
    const val RESULT_PRIVACY = "privacy"
    const val RESULT_TRIP_TYPE = "type"
    const val RESULT_COUNT = "count"
    const val RESULT_TRIP = "trip"
    const val RESULT_TRIPS = "trips"
    const val RESULT_EVENT = "event"

    const val RESULT_IMPORT_TOTAL = "total"
    const val RESULT_IMPORT_IMPORTED = "imported"
}
