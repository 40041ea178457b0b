/*
 * Wraps a single nullable TdTrip record, which defaults to null when omitted.
 */
package com.base.framework.datasources.impl.pims.models

data class TripResult(
    var trip: TdTrip? = null
)
