/*
 * The host callbacks of the calendar timeline. Unlike OnClickAdapterV2Listener, its contact click
 * carries no row data.
 */
package com.peldeto.mym.maintenance.view.adapter

import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

/** Clicks on the rows of the calendar maintenance timeline ([MaintenanceCalendarTimelineAdapter]). */
interface OnClickListener {
    fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean)
    fun onTechnicalCheckItemClickListener(position: Int)
    fun onContactClickListener()
    /**
     * Both lists are nullable, so the host must handle a row with no alerts or no operations.
     */
    fun onAlertsClickListener(alerts: List<AlertBO>?, title: String?, price: Int, operations: List<OperationBO>?)
    fun onCalendarClickListener()
    fun onMileageClickListener(mileage: Long)
}
