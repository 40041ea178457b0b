/*
 * Holds a list of operations, empty by default, plus an error code and a label.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.peldeto.bouser.mym.bo.OperationBO

class BOReloadOperationsResult (
    var operationBOs: List<OperationBO> = listOf(),
    var errorCode: Int = 1,
    var errorLabel: String = ""
)
