/*
 * Exposes application configuration held by Parameters through the ParametersRepository interface,
 * mostly by reading one property per method. Four string getters (GDPR webview, API client ID, API
 * client secret and inwebo URL) replace null with an empty string, so those callers never get
 * null; other values are returned as Parameters holds them. loadParameters asks Parameters to
 * load, and any getter reads whatever Parameters holds at the moment it is called.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.ParametersRepository
import com.peldeto.mym.DealerFilterParam
import com.peldeto.mym.Parameters

class ParametersRepositoryImpl(private val parameters: Parameters) : ParametersRepository{

    override fun getAssistanceBrandPhone(): String {
        return parameters.assistanceBrandPhone
    }

    override fun getGdprAccengageWebview(): String {
        // The elvis operator turns a missing value into an empty string instead of null.
        return parameters.gdprAccengageWebview?:""
    }

    override fun isPushNotifEnabled(): Boolean {
        return parameters.isPushNotifEnabled
    }

    override fun urlForfait(): String {
        // String interpolation returns the value's text form rather than the property itself.
        return "${parameters.urlForfait}"
    }

    override fun getPSAApiClientID(): String {
        return parameters.psaApiClientID?:""
    }

    override fun getPSAApiClientSecret(): String {
       return parameters.psaApiClientSecret?:""
    }

    override fun getInweboAccessId(): String {
        return parameters.inweboAccessId
    }

    override fun getInweboUrl(): String {
        return parameters.inweboUrl?:""
    }

    override fun isCentralForfait(): Boolean {
        return parameters.isCentralForfait
    }

    override fun isPrdvOnlyYou(): Boolean {
        return parameters.isPrdvOnlyYou
    }

    override fun isPrefereTotal(): Boolean {
        return parameters.isPrefereTotal
    }
    override fun urlPreferTotalLogo(): String {
        return parameters.urlPreferTotalLogo
    }

    override fun urlPrefereTotal(): String {
        return parameters.urlPrefereTotal
    }

    override fun isPreTechnicalCheckEnabled(): Boolean {
        return parameters.isPreTechnicalCheckEnabled
    }

    override fun urlCguControl(): String {
        return parameters.urlCguControl
    }

    override fun urlMiddleware(): String {
        return parameters.urlMiddleware
    }

    override fun loadParameters() {
       // Loading is delegated to Parameters, and the getters in this class do not trigger it.
       parameters.load()
    }

    override fun getUrlCodeSecure(): String {
        return parameters.urlCodeSecure
    }

    override fun getDealerFiltersList(): List<DealerFilterParam> {
        return parameters.dealerFiltersList
    }

    override fun isFullNameReversed(): Boolean {
        return parameters.isFullNameReversed
    }

    override fun isChangeEmailEnabled(): Boolean {
        return parameters.isChangeEmailEnabled
    }

    override fun getUrlCguREMOTELEV(): String {
        return parameters.urlCguREMOTELEV
    }

    override fun getUrlCGUDealerAppointment(): String {
        return parameters.urlCGUDealerAppointment
    }
}
