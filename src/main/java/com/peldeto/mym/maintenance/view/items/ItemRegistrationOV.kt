package com.peldeto.mym.maintenance.view.items

import java.util.Date

/**
 * OV timeline: the car's registration, the start of the warranty, at its date.
 */
class ItemRegistrationOV(date: Date?) : OVItemTimeline(date) {
    override fun getTypeItemTimeline(): Int = TYPE_TIMELINE_REGISTRATION
}
