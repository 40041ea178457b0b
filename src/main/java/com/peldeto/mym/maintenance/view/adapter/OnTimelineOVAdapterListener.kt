package com.peldeto.mym.maintenance.view.adapter

/** Clicks on the rows of the OV maintenance timeline ([MaintenanceTimelineAdapterOV]). */
interface OnTimelineOVAdapterListener {
    fun onClickEditMileage()
    fun onClickAlert()
    fun onTechnicalCheckItemClickListener()
    fun onCalendarListener()
}
