/*
 * Dealer-detail access mixes styles: basket and advisor-review config results arrive through
 * callbacks, preferred-dealer changes return a ResultEvent from suspend calls, and preferred
 * dealers are listed synchronously.
 */
package com.peldeto.mym.dealer.domain.repository

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.rest.mapping.Basket
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigData

interface DealerDetailsRepository {

    fun registerBus()

    fun unregisterBus()

    fun listUserPrefererredDealers(userEmail: String, dealerType: EnumBusinessMYM): List<DealerMYM>

    fun registerCallbackBOGetAdvisorReviewConfig(callback: (ResultEvent<BOGetAdvisorReviewConfigData>) -> Unit)

    fun getBasket(basketId: Int, callback: CallBackListener<Basket>)

    suspend fun addUserPreferredDealer(siteGeoId: String): ResultEvent<Boolean>

    /**
     * Takes no identifier, unlike addUserPreferredDealer, so the caller does not choose which
     * dealer is removed.
     */
    suspend fun removeUserPreferredDealer(): ResultEvent<Boolean>
}
