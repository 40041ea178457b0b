/*
 * Declares calendar checks that report whether an appointment id or an event id is already
 * present.
 */
package com.peldeto.mym.dealer.data.datasources

interface CalendarDataSource {

    fun isAppointmentIdPresentInEventDescription(appointmentId: String): Pair<Boolean, Long>

    fun isEventIdPresentInCalendar(eventId: String): Boolean

    fun isEventPresentFromCursor(eventId: String): Boolean
}
