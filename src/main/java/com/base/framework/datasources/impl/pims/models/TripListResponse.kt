/*
 * Wraps a nullable list of TdTrip records, which defaults to null.
 */
package com.base.framework.datasources.impl.pims.models

data class TripListResponse(
    var trips: List<TdTrip>? = null
)
