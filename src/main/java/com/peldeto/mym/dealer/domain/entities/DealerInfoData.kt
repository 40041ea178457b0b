/*
 * Holds a dealer search result alongside an integer error code and label.
 */
package com.peldeto.mym.dealer.domain.entities

data class DealerInfoData(
    var dealerFoundData: DealerFoundData? = null,
    var errorCode: Int = 0,
    var errorLabel: String = ""
)
