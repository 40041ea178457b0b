/*
 * Pairs a non-null vin string with a non-null list of TdTrip records.
 */
package com.base.framework.datasources.impl.pims.models

data class TripImport(
    val vin: String,
    val trips: List<TdTrip>
)
