/*
 * Saves connected-service data in up to three DAO writes: the car service, its offer, then the
 * offer's price. The offer write returns an id that links the price row to the offer. The method
 * reports success only when both the car write and the offer write return non-negative values.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBServicesConnectedDataSource
import com.base.domain.entities.ServicesConnectedMYM
import com.peldeto.bouser.mym.dao.connectedService.CarConnectedServicesDAO
import com.peldeto.bouser.mym.dao.connectedService.OfferConnectedServiceDAO
import com.peldeto.bouser.mym.dao.connectedService.PriceOfferConnectedServiceDAO

class DBServicesConnectedDataSourceImpl (private val carConnectedServicesDAO: CarConnectedServicesDAO,
                                         private val offerConnectedServiceDAO: OfferConnectedServiceDAO,
                                         private val priceOfferConnectedServiceDAO: PriceOfferConnectedServiceDAO ) : DBServicesConnectedDataSource {

    override suspend fun insertOrUpdate(servicesConnectedMYM: ServicesConnectedMYM): Boolean {
        val bo = servicesConnectedMYM.toMMX()
        var insertCarConnectedService = carConnectedServicesDAO.insertOrUpdate(bo)
        val offer = bo.offer
        val carID = bo.carID
        // The car and service ids are copied onto the offer before it is saved, so the offer row
        // carries the same VIN and service id.
        if(null != carID && null != offer) {
            offer.vin = carID
        }
        val serviceID = bo.serviceID
        if(null != serviceID && null != offer) {
            offer.serviceId = serviceID
        }
        // -1 stays when there is no offer, so the method returns false even if the car write
        // succeeded.
        var insertOfferConnectedService = -1L
        if(null != offer) {
            insertOfferConnectedService = offerConnectedServiceDAO.insertOrUpdate(offer)
            val price = offer.price
            // The price is linked to the offer by the value the offer write returned. The price
            // write's own result is not checked.
            if(null != price) {
                price.fk_offer = insertOfferConnectedService
            }
            if(null != price) {
                priceOfferConnectedServiceDAO.insertOrUpdate(price)
            }
        }
        return (insertCarConnectedService > -1) && (insertOfferConnectedService > -1)
    }

    override suspend fun deleteByVin(vin: String) {
        carConnectedServicesDAO.deleteByVin(vin)
    }

}
