/*
 * Price with period type and currency; fk_offer defaults to -1.
 */
package com.peldeto.bouser.mym.bo.connectedService

data class PriceConnectedServiceBO(
    var fk_offer: Long = -1,
    var periodType: String? = null,
    var price: Double? = null,
    var currency: String? = null
)
