/*
 * Data class pairing a list of operations, empty by default, with an error code and a label.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.peldeto.bouser.mym.bo.OperationBO

data class BOGetOperationsForMaintenanceStepResult (
    var operationBOs: List<OperationBO> = listOf(),
    var errorCode: Int = 1,
    var errorLabel: String = ""
)
