/*
 * Wraps optional car protocol data with an error code that defaults to 0.
 */
package com.peldeto.mym.smartapps.domain.entities

data class CarProtocolInfoSuccessData (
    var carProtocolSuccessData: CarProtocolSuccessData? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
)
