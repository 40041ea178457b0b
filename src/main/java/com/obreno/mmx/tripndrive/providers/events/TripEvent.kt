/*
 * Sealed trip event whose only case, NewTrip, pairs a TripWithAlerts with a type string.
 */
package com.obreno.mmx.tripndrive.providers.events

import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts

sealed class TripEvent {
    class NewTrip(val trip: TripWithAlerts, val type: String) : TripEvent()
}
