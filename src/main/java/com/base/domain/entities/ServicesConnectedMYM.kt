/*
 * Domain record of a connected service tied to a car, with every field nullable and defaulting to
 * null; toMMX turns it into a ServicesConnectedBO by copying each of its eleven fields under the
 * same names.
 */
package com.base.domain.entities

import com.peldeto.bouser.mym.bo.connectedService.OfferConnectedServiceBO
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

class ServicesConnectedMYM(
    var carID: String? = null,
    var serviceID: String? = null,
    var title: String? = null,
    var description: String? = null,
    var subscriptionURL: String? = null,
    var url: String? = null,
    var price: Double? = null,
    var currency: String? = null,
    var urlCvs: String? = null,
    var category: String? = null,
    var offer: OfferConnectedServiceBO? = null) {

    /**
     * Builds a new ServicesConnectedBO with its no-argument constructor and assigns fields one by
     * one; offer is assigned by reference, so the result shares that object with this instance.
     */
    fun toMMX(): ServicesConnectedBO {
        val servicesConnectedMYM = ServicesConnectedBO()
        servicesConnectedMYM.carID = this.carID
        servicesConnectedMYM.serviceID = this.serviceID
        servicesConnectedMYM.title = this.title
        servicesConnectedMYM.description = this.description
        servicesConnectedMYM.subscriptionURL = this.subscriptionURL
        servicesConnectedMYM.url = this.url
        servicesConnectedMYM.price = this.price
        servicesConnectedMYM.currency = this.currency
        servicesConnectedMYM.urlCvs = this.urlCvs
        servicesConnectedMYM.category = this.category
        servicesConnectedMYM.offer = this.offer
        return servicesConnectedMYM
    }
}
