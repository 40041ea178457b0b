/*
 * Mutable state holder of flags, warning text and operation lists for an appointment basket. Every
 * list starts empty, every flag false and the text empty, so a default instance asks for no
 * fragment or warning.
 */
package com.peldeto.mym.dealer.domain.entities

import com.peldeto.bouser.mym.bo.OperationBO

data class DealerApptBasketData(
        var openInterventionFragment: Boolean = false,
        var interventionList: List<OperationBO> = emptyList(),
        var displayInterventionWarning: Boolean = false,
        var displayInterventionWarningBody: String = "",
        var displayInterventionTimeSlotList: List<OperationBO> = emptyList(),
        var displayInterventionList: List<OperationBO> = emptyList(),
        var openTimeSlotFragment: Boolean = false,
        var openTimeSlotOperations: List<OperationBO> = emptyList(),
)
