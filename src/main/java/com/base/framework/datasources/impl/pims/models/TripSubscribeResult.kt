package com.base.framework.datasources.impl.pims.models

/**
 * Pairs a TdTrip that defaults to null with a required, nullable type string.
 */
data class TripSubscribeResult(
    var trip: TdTrip? = null,
    var type: String?
)
