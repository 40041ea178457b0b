package com.peldeto.mym.dealer.domain.repository

/**
 * Provides access to calendar functionality such as checking event presence and
 * reading event descriptions for appointment identifiers.
 */
interface CalendarRepository {
    /** Checks if an appointment with [appointmentId] exists in the calendar. */
    fun isAppointmentIdPresentInEventDescription(appointmentId: String): Pair<Boolean, Long>

    /** Checks if an event with [eventId] is present in the calendar. */
    fun isEventIdPresentInCalendar(eventId: String): Boolean

    /** Returns whether an event is present for the supplied [eventId]. */
    fun isEventPresentFromCursor(eventId: String): Boolean
}
