package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * OV timeline: the footer row at the end of the list.
 */
class ItemFooterOV(date: Date?) : OVItemTimeline(date) {
    override fun getTypeItemTimeline(): Int = TYPE_TIMELINE_FOOTER
}
