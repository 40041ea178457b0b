package com.peldeto.mym.maintenance.view.items

import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import java.util.Date

/**
 * OV timeline: the car's current alerts, in one row at the date they were read.
 */
class ItemAlertOV(date: Date?, alerts: List<AlertBO>?) : OVItemTimeline(date) {
    val listAlert: List<AlertBO>? = alerts

    override fun getTypeItemTimeline(): Int = TYPE_TIMELINE_ALERT
}
