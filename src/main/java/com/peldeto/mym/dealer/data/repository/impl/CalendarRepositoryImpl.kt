/*
 * Answers calendar lookups by handing each query unchanged to the injected CalendarDataSource, so
 * this class keeps no state and adds no logic of its own; every result, including how an unknown
 * id is treated, comes from that source.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.peldeto.mym.dealer.data.datasources.CalendarDataSource
import com.peldeto.mym.dealer.domain.repository.CalendarRepository

class CalendarRepositoryImpl(
    private val calendarDataSource: CalendarDataSource
): CalendarRepository {

    override fun isEventIdPresentInCalendar(eventId: String): Boolean {
        return calendarDataSource.isEventIdPresentInCalendar(eventId)
    }

    override fun isEventPresentFromCursor(eventId: String): Boolean {
        return calendarDataSource.isEventPresentFromCursor(eventId)
    }

    /**
     * The Pair is returned exactly as the data source builds it; this class does not interpret the
     * Boolean or the Long.
     */
    override fun isAppointmentIdPresentInEventDescription(appointmentId: String): Pair<Boolean, Long> {
        return calendarDataSource.isAppointmentIdPresentInEventDescription(appointmentId)
    }
}
