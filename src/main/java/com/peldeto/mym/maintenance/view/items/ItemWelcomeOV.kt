package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * OV timeline: the welcome row shown first.
 */
class ItemWelcomeOV(date: Date?) : OVItemTimeline(date) {
    override fun getTypeItemTimeline(): Int = TYPE_TIMELINE_WELCOME
}
