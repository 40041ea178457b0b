/*
 * Connected-service offer for a VIN with an optional price; id defaults to -1.
 */
package com.peldeto.bouser.mym.bo.connectedService

data class OfferConnectedServiceBO(
    var id: Long = -1,
    var pricingModel: String? = null,
    var vin: String? = null,
    var serviceId: String? = null,

    var price: PriceConnectedServiceBO? = null
)
