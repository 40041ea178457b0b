/*
 * Serves SettingsRepository from two sources. The webview and enable flags are read from
 * SharedPreferenceDataSource, while the single service lookup goes to ConnectedServicesDataSource.
 * Each call reads its source again, so a flag changed in preferences is seen on the next call.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ConnectedServicesDataSource
import com.base.data.datasources.SharedPreferenceDataSource
import com.base.domain.repository.SettingsRepository
import com.peldeto.bouser.mym.bo.connectedService.ServicesConnectedBO

class SettingsRepositoryImpl(private val sharedPreferenceDataSource: SharedPreferenceDataSource,
                             private val connectedServicesDataSource: ConnectedServicesDataSource) : SettingsRepository {

    override fun isSamsTmtsInWebview(): Boolean {
        return sharedPreferenceDataSource.isSamsTmtsInWebview()
    }

    override fun isSamsNavcoInWebview(): Boolean {
        return sharedPreferenceDataSource.isSamsNavcoInWebview()
    }

    override fun isDimboWebviewEnabled(): Boolean {
        return sharedPreferenceDataSource.isDimboWebviewEnabled()
    }

    override fun isSamsRemotelevInWebview(): Boolean {
        return sharedPreferenceDataSource.isSamsRemotelevInWebview()
    }

    override fun isSamsEnabled(): Boolean {
        return sharedPreferenceDataSource.isSamsEnabled()
    }

    override fun isDimboEnable(): Boolean {
        return sharedPreferenceDataSource.isDimboEnable()
    }

    override fun isRaccessEnable(): Boolean {
        return sharedPreferenceDataSource.isRaccessEnable()
    }

    /**
     * All three arguments pass on unchanged, including a null serviceID or vin. isServiceIdMatch
     * is interpreted only by the data source, and a null result is returned as is.
     */
    override suspend fun getServiceByIDAndVIN(serviceID: String?, vin: String?, isServiceIdMatch: Boolean): ServicesConnectedBO? {
        return connectedServicesDataSource.getServiceByIDAndVIN(serviceID, vin, isServiceIdMatch)
    }

}
