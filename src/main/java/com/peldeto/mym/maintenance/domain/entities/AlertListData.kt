/*
 * Bundles a list of alerts with one maintenance record and a list of operations that may be null.
 */
package com.peldeto.mym.maintenance.domain.entities

import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO

data class AlertListData (val alertList:List<AlertBO>,val maintenanceBO: MaintenanceBO,val operationBOs: List<OperationBO>?)
