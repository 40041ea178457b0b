/*
 * Carries an optional dealer appointment with an error code that defaults to 1 and a label that
 * defaults to empty.
 */
package com.peldeto.mym.smartapps.domain.entities

import com.peldeto.bouser.mym.bo.DealerAppointmentBO

class BODealerAppointmentResult (
    var dealerAppointmentBO: DealerAppointmentBO? = null,
    var errorCode: Int = 1,
    var errorLabel: String = ""
)
