/*
 * Maps a ServicesConnectedItem data-source model to a ServicesConnectedMYM, taking carID from the
 * vin argument and subscriptionURL from urlSso; the item's id becomes serviceID, and other fields
 * copy across under matching names.
 */
@file:JvmName("ServicesConnectedMYMKt")

package com.base.domain.entities

import com.base.data.datasources.boModels.ServicesConnectedItem
import com.peldeto.bouser.mym.bo.connectedService.OfferConnectedServiceBO
import com.peldeto.bouser.mym.bo.connectedService.PriceConnectedServiceBO

fun ServicesConnectedItem.toMym(vin: String?): ServicesConnectedMYM {
    return ServicesConnectedMYM(
        carID = vin,
        serviceID = this.id,
        title = this.title,
        description = this.description,
        subscriptionURL = this.urlSso,
        url = this.url,
        price = this.price,
        currency = this.currency,
        urlCvs = this.urlCvs,
        category = this.category,
        offer = OfferConnectedServiceBO(
            pricingModel = this.offer?.pricingModel,
            price = PriceConnectedServiceBO(
                periodType = this.offer?.price?.periodType,
                price = this.offer?.price?.price,
                currency = this.offer?.price?.currency
            )
        )
    )
}
