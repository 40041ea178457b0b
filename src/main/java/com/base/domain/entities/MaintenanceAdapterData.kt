package com.base.domain.entities

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

/**
 * MaintenanceAdapterData.kt
 * @description: Model for maintenance adapter data
 *
 */
data class MaintenanceAdapterData(
    var maintenanceBO: MaintenanceBO,
    var isMileageEditable: Boolean,
    var mileage: Long?,
    var alertBOToDisplay: List<AlertBO>,
    var operationBOs: List<OperationBO>?
)
