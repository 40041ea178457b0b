/*
 * Builds the trip module's platform errors through PIMSErrorFactory, each pairing a numeric code
 * with a message. Fixed errors are vals, created once when the object is first used and then
 * shared. Errors that name an input are functions that build a new error on each call. Several
 * codes come from ErrorCode extension properties declared alongside, such as setPriceError, which
 * resolves to 2378.
 */
package com.obreno.mmx.tripndrive.models

import com.obreno.mmx.foundation.monitoring.ErrorCode
import com.obreno.mmx.foundation.monitoring.ErrorMessage
import com.obreno.mmx.foundation.monitoring.PIMSErrorFactory

/**
 * List of error for platform
 */
object TNDError {

    // region Common Error
    val unknownError = PIMSErrorFactory.create(2000, "Unknown error")
    val duplicateCommand = PIMSErrorFactory.create(2005, "Duplicated command")
    // endregion Common Error

    // region Storage Module Error
    val setPriceError = PIMSErrorFactory.create(ErrorCode.setPriceError, "Can't store price")
    val getPriceError = PIMSErrorFactory.create(ErrorCode.getPriceError, "Can't get stored prices")
    // endregion Storage Module Error

    // region Initialisation Module Error
    val needBasicAuth = PIMSErrorFactory.create(2301, "Need Basic Authentication")
    // endregion Initialisation Module Error

    // region Trip Module Error
    val importTripFailed =
        PIMSErrorFactory.create(ErrorCode.importTripsError, "Can't import 'trips' from file")
    val exportTripFailed =
        PIMSErrorFactory.create(ErrorCode.exportTripsError, "Can't export 'trips' from file")
    /**
     * Uses code 2102 like invalidParams, so only the message tells the two apart.
     */
    val invalidDateParams = PIMSErrorFactory.create(2102, "invalid from|to parameters")
    /**
     * Both Bluetooth permission errors share code 2340, so callers must read the message to know
     * which permission is missing.
     */
    val permissionScanNotGrantedError = PIMSErrorFactory.create(
        ErrorCode.permissionNotGranted,
        "Bluetooth scan permission not grante"
    )
    val permissionBleConnectNotGrantedError =
        PIMSErrorFactory.create(
            ErrorCode.permissionNotGranted,
            "Bluetooth connect permission not granted"

        )

    /**
     * joinToString separates ids with a comma and a space, so ids [3, 7] give "ID: 3, 7", and an
     * empty list leaves nothing after the colon.
     */
    fun editTripError(ids: List<Long>) =
        PIMSErrorFactory.create(ErrorCode.editTripError, "Can' Edit trip with ID: ${ids.joinToString()}")
    fun invalidConfig(name: String) = PIMSErrorFactory.create(
        ErrorCode.invalidConfig,
        "$name not configured"
    )

    /**
     * Code 2101, with the message text built by ErrorMessage.missingParams.
     */
    fun missingParams(name: String) =
        PIMSErrorFactory.create(2101, ErrorMessage.missingParams(name))

    fun invalidParams(name: String) =
        PIMSErrorFactory.create(2102, ErrorMessage.invalidParams(name))

    fun removeTripsFailed(ids: List<Long>) =
        PIMSErrorFactory.create(
            ErrorCode.removeTripError,
            "Can't remove trips with identifiers ${ids.joinToString()}"
        )

    fun mergeTripsFailed(ids: List<Long>) = PIMSErrorFactory.create(
        ErrorCode.mergeTripsError, "Can't merge trips with identifiers: " + ids.joinToString()
    )

    fun unmergeTripsFailed(id: Long) = PIMSErrorFactory.create(
        ErrorCode.unmergeTripError, "Can't unmerge trip with identifier: $id"
    )
    // endregion Trip Module Error
}
