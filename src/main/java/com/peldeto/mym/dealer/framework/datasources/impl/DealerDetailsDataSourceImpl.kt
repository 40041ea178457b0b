/*
 * Turns EventBus events about the advisor review configuration into calls on one stored callback,
 * and lists a user's preferred dealers. registerBus and unregisterBus delegate to the base class's
 * register and unregister. The onEvent handlers deliver only while the bus is registered and a
 * callback has been set; otherwise results are dropped. Preferred dealers are read synchronously
 * from UserProfileService and converted with toMym.
 */
package com.peldeto.mym.dealer.framework.datasources.impl

import android.content.Context
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.toMym
import com.google.android.gms.common.api.GoogleApiClient
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationErrorEvent
import com.peldeto.bouser.mym.event.BOGetAdvisorReviewConfigurationSuccessEvent
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.dealer.data.datasources.DealerDetailsDataSource
import com.peldeto.mym.dealer.domain.entities.BOGetAdvisorReviewConfigData
import de.greenrobot.event.EventBus

class DealerDetailsDataSourceImpl(
    private val context: Context,
    private val bus: EventBus
) :
    DealerDetailsDataSource(bus) {
    private var googleApiClient: GoogleApiClient? = null
    /**
     * Holds only the latest callback; registering another one replaces it.
     */
    private var callbackBOGetAdvisorReviewConfig: ((ResultEvent<BOGetAdvisorReviewConfigData>) -> Unit)? =
        null

    override fun registerCallbackBOGetAdvisorReviewConfig(callback: (ResultEvent<BOGetAdvisorReviewConfigData>) -> Unit) {
        callbackBOGetAdvisorReviewConfig = callback
    }

    override fun unregisterBus() {
        unregister()
    }

    override fun registerBus() {
        register()
    }

    /**
     * Success events without a typeDealer are ignored, so no callback fires for them.
     */
    fun onEvent(event: BOGetAdvisorReviewConfigurationSuccessEvent) {
        event.typeDealer?.let {
            val boGetAdvisorReviewConfigData = BOGetAdvisorReviewConfigData()
            boGetAdvisorReviewConfigData.typeDealer = event.typeDealer.toMym()
            boGetAdvisorReviewConfigData.configurationBO = event.configurationBO
            callbackBOGetAdvisorReviewConfig?.invoke(
                ResultEvent.Success(
                    boGetAdvisorReviewConfigData
                )
            )
        }
    }

    /**
     * Forwards the error code and label unchanged as a Failure.
     */
    fun onEvent(event: BOGetAdvisorReviewConfigurationErrorEvent) {
        callbackBOGetAdvisorReviewConfig?.invoke(
            ResultEvent.Failure(
                event.errorCode,
                event.errorLabel
            )
        )
    }

    /**
     * Converts the dealer type to the MMX form for the query, then maps each returned dealer to
     * DealerMYM in the same order.
     */
    override fun listUserPrefererredDealers(
        userEmail: String,
        dealerType: EnumBusinessMYM
    ): List<DealerMYM> {
        val userPreferredDealers =
            UserProfileService.getInstance().listUserPrefererredDealers(
                userEmail,
                dealerType.toMMX()
            )
        val dealerMYMList = mutableListOf<DealerMYM>()
        userPreferredDealers.forEach {
            val dealer = DealerMYM()
            dealerMYMList.add(it.toMym())
        }
        return dealerMYMList
    }
}
