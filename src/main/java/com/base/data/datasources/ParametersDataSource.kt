/*
 * Configuration values as Strings and Booleans: assistance phone, URLs, PRDV, forfait and CGU
 * settings, and help phone; loadParameters takes no input and returns nothing.
 */
package com.base.data.datasources

interface ParametersDataSource {
    fun getAssistanceBrandPhone(): String
    fun getGdprAccengageWebview(): String
    fun isPushNotifEnabled(): Boolean
    fun urlPRDV(): String
    fun isPRDVNative(): Boolean
    fun isCentralPRDV(): Boolean
    fun urlForfait(): String
    fun isCentralForfait(): Boolean
    fun isPrdvOnlyYou(): Boolean
    fun isPrefereTotal(): Boolean
    fun urlPreferTotalLogo(): String
    fun urlPrefereTotal(): String
    fun isPreTechnicalCheckEnabled(): Boolean
    fun urlCguControl(): String
    fun urlMiddleware(): String
    fun telHelp(): String
    fun loadParameters()
}
