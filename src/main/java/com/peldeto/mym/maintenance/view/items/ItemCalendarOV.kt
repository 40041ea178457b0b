package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * OV timeline: the calendar row.
 */
class ItemCalendarOV(date: Date?) : OVItemTimeline(date) {
    override fun getTypeItemTimeline(): Int = TYPE_TIMELINE_CALENDAR
}
