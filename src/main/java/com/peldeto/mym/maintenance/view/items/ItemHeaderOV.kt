package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * OV timeline: the header row at the top of the list.
 */
class ItemHeaderOV(date: Date?) : OVItemTimeline(date) {
    override fun getTypeItemTimeline(): Int = TYPE_TIMELINE_HEADER
}
