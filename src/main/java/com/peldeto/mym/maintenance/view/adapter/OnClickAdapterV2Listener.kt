/*
 * The callbacks that the future maintenance timeline adapter makes to its host. Each method stands
 * for one kind of row action and carries the data held by the clicked row.
 */
package com.peldeto.mym.maintenance.view.adapter

import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

/** Clicks on the rows of the future maintenance timeline ([MaintenanceTimelineAdapterPCD]). */
interface OnClickAdapterV2Listener {
    /**
     * position is the index of the clicked row in the adapter.
     */
    fun onMaintenanceItemClickListener(position: Int, stepDeclarable: Boolean)
    fun onTechnicalCheckItemClickListener(position: Int)
    /**
     * The price, operations, step and alerts all come from the clicked row; the lists and the step
     * may be null.
     */
    fun onContactClickListener(price: Int, operationBOs: List<OperationBO>?, maintenanceStepBO: MaintenanceStepBO?,
                               alertBOs: List<AlertBO>?)
    fun onAlertsClickListener(alertBOs: List<AlertBO>?, title: String?, price: Int, operationBOs: List<OperationBO>?)
    fun onMileageClickListener(mileage: Long)
    fun onCalendarClickListener()
}
