/*
 * Exposes configuration values held by a Parameters object through the ParametersDataSource
 * interface. Each getter reads one property or predicate at call time and caches nothing, so
 * results reflect whatever Parameters holds when read, including anything loaded by
 * loadParameters.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.ParametersDataSource
import com.peldeto.mym.Parameters

class ParametersDataSourceImpl(
    private val parameters: Parameters,
) : ParametersDataSource {

    override fun getAssistanceBrandPhone(): String {

        return parameters.assistanceBrandPhone

    }

    override fun getGdprAccengageWebview(): String {
        // A null webview value is returned as an empty string.
        return parameters.gdprAccengageWebview ?: ""
    }

    override fun isPushNotifEnabled(): Boolean {

        return parameters.isPushNotifEnabled

    }

    override fun urlPRDV(): String {
        // toString turns the value into text; if urlPRDV has a nullable type, a null becomes the
        // four-letter string "null" rather than an empty one, and the same holds for urlForfait
        // and telHelp.
        return parameters.urlPRDV.toString()
    }

    override fun isPRDVNative(): Boolean {
        return parameters.isPRDVNative()
    }

    override fun isCentralPRDV(): Boolean {
        return parameters.isCentralPRDV()
    }

    override fun urlForfait(): String {
        return parameters.urlForfait.toString()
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
        return  parameters.urlMiddleware
    }

    override fun telHelp(): String {
        return parameters.telHelp.toString()
    }

    /**
     * The getters above read the same Parameters instance, so they see the values this load call
     * brings in.
     */
    override fun loadParameters() {
        parameters.load()
    }


}
