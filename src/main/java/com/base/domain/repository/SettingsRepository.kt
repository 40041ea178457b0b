/*
 * Reads feature flags, several of which say whether a service opens in a web view.
 * getServiceByIDAndVIN is a suspending lookup whose ids may be null.
 */
package com.base.domain.repository

import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

interface SettingsRepository {
    fun isSamsTmtsInWebview(): Boolean
    fun isSamsNavcoInWebview(): Boolean
    fun isDimboWebviewEnabled(): Boolean
    fun isSamsRemotelevInWebview(): Boolean
    fun isSamsEnabled(): Boolean
    fun isDimboEnable(): Boolean
    fun isRaccessEnable(): Boolean
    suspend fun getServiceByIDAndVIN(serviceID: String?, vin: String?, isServiceIdMatch: Boolean = false): ServicesConnectedBO?
}
