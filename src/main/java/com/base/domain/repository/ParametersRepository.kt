/*
 * Declares parameter access: loadParameters takes nothing and returns nothing, while every other
 * member is a no-argument getter returning a Boolean, a String, a nullable String or a
 * DealerFilterParam list.
 */
package com.base.domain.repository

import com.peldeto.mym.DealerFilterParam

/**
 * Parameters information
 */
interface ParametersRepository {

    fun loadParameters()

    fun isPushNotifEnabled() : Boolean
    fun getDealerFiltersList(): List<DealerFilterParam>
    fun getUrlCguREMOTELEV() : String
    fun getUrlCodeSecure() : String
    fun getGdprAccengageWebview() : String

    fun isPreTechnicalCheckEnabled(): Boolean
    fun isPrefereTotal() : Boolean
    fun urlPrefereTotal(): String
    fun urlPreferTotalLogo(): String

    fun isChangeEmailEnabled(): Boolean

    fun getAssistanceBrandPhone(): String

    fun isFullNameReversed(): Boolean

    fun getUrlCGUDealerAppointment(): String

    fun urlMiddleware(): String

    fun getInweboUrl(): String

    fun getInweboAccessId(): String

    fun isCentralForfait(): Boolean

    fun urlCguControl(): String
    fun urlForfait(): String

    /**
     * This getter and the next one are the only nullable results here, so callers must handle a
     * missing value.
     */
    fun getPSAApiClientID(): String?

    fun getPSAApiClientSecret(): String?

    fun isPrdvOnlyYou(): Boolean
}
