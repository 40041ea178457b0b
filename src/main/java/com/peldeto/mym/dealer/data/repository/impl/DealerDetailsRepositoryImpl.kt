/*
 * Serves the dealer details screen by splitting work between two sources. DealerDetailsDataSource
 * handles event bus registration, the advisor review config callback and the local list of
 * preferred dealers. BODealerDataSource handles adding or removing the preferred dealer and
 * fetching a basket. Nothing is held here, so any registration state lives in
 * DealerDetailsDataSource.
 */
package com.peldeto.mym.dealer.data.repository.impl

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.rest.mapping.Basket
import com.peldeto.mym.dealer.data.datasources.BODealerDataSource
import com.peldeto.mym.dealer.data.datasources.DealerDetailsDataSource
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigData
import com.peldeto.mym.dealer.domain.repository.DealerDetailsRepository

class DealerDetailsRepositoryImpl(
    private val dealerDetailsDataSource: DealerDetailsDataSource,
    private val boDealerDataSource: BODealerDataSource
): DealerDetailsRepository {

    override fun unregisterBus() {
        dealerDetailsDataSource.unregisterBus()
    }

    override fun registerBus() {
        dealerDetailsDataSource.registerBus()
    }

    override fun registerCallbackBOGetAdvisorReviewConfig(callback: (ResultEvent<BOGetAdvisorReviewConfigData>) -> Unit) {
        // The callback is handed over as is; when or whether it is invoked is decided by the data
        // source.
        dealerDetailsDataSource.registerCallbackBOGetAdvisorReviewConfig(callback)
    }

    override suspend fun addUserPreferredDealer(siteGeoId: String): ResultEvent<Boolean> {
        return boDealerDataSource.addUserPreferredDealer(siteGeoId)
    }

    override suspend fun removeUserPreferredDealer(): ResultEvent<Boolean> {
        // Takes no id, unlike addUserPreferredDealer, so what gets removed is chosen by the data
        // source.
        return boDealerDataSource.removeUserPreferredDealer()
    }

    override fun getBasket(basketId: Int, callback: CallBackListener<Basket>) {
        boDealerDataSource.getBasket(basketId, callback)
    }

    override fun listUserPrefererredDealers(userEmail: String, dealerType: EnumBusinessMYM): List<DealerMYM> {
        // Reads through DealerDetailsDataSource rather than BODealerDataSource, filtered by the
        // given email and dealer type.
        return dealerDetailsDataSource.listUserPrefererredDealers(userEmail, dealerType)
    }
}
