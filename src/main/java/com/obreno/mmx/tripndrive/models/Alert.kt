package com.obreno.mmx.tripndrive.models

/**
 * An alert of a trip in the old export format ([OldTrip]); its code becomes a TDTripAlerts code.
 */
data class Alert(val code: Int)
