/*
 * Holds a single non-null vin string as a plain data value.
 */
package com.obreno.mmx.tripndrive.data.entities

data class TripVin(val vin: String)
