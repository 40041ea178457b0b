package com.peldeto.bouser.mym.bo.connectedService

/**
 * A connected service of a car (carID is its VIN), with the offer it can be bought under.
 */
class ServicesConnectedBO {
    var carID: String? = null
    var serviceID: String? = null
    var title: String? = null
    var description: String? = null
    var subscriptionURL: String? = null
    var url: String? = null
    var price: Double? = null
    var currency: String? = null
    var urlCvs: String? = null
    var category: String? = null
    var offer: OfferConnectedServiceBO? = null
}
