/*
 * Base for dealer-detail sources built on an EventBusDataSource over the given EventBus.
 * Subclasses list a user's preferred dealers of one business type, control bus registration, and
 * accept a callback for advisor review config results.
 */
package com.peldeto.mym.dealer.data.datasources

import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigData

import de.greenrobot.event.EventBus

abstract class DealerDetailsDataSource(bus: EventBus) : EventBusDataSource(bus) {
    abstract fun listUserPrefererredDealers(userEmail: String, dealerType: EnumBusinessMYM): List<DealerMYM>
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract fun registerCallbackBOGetAdvisorReviewConfig(callback: (ResultEvent<BOGetAdvisorReviewConfigData>) -> Unit)
}
