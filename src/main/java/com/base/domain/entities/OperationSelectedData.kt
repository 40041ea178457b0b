/*
 * Holds the operations the user has chosen, together with the dealer's offered package and
 * intervention lists.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.OperationBO

/**
 * Most lists start empty, but dealerListPackages starts as null, so callers must handle both
 * cases.
 */
data class OperationSelectedData(
    var selectedOperationBOs: List<OperationBO>? =  ArrayList(),
    var selectedIntervention: ArrayList<OperationBO>? =  ArrayList(),
    var contextOperations: ArrayList<OperationBO> = ArrayList(),
    var dealerListPackages: List<OperationBO>? = null,
    var dealerListInterventions: List<OperationBO>? = ArrayList()
)
