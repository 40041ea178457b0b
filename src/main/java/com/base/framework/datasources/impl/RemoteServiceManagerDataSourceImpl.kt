/*
 * Forwards vehicle selection and data refreshes to RemoteServiceManager, supplying the injected
 * Android Context on refresh so callers of refreshData need not hold one.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.RemoteServiceManagerDataSource
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.peldeto.mym.lev.RemoteServiceManager

class RemoteServiceManagerDataSourceImpl(
    private val remoteServiceManager: RemoteServiceManager,
    private val context: Context
) : RemoteServiceManagerDataSource {

    override fun setVehicleInfo(selectedLevCar: LRRVehicleInformation) {
        remoteServiceManager.setVehicleInfo(selectedLevCar)
    }

    override fun refreshData(force: Boolean) {
        remoteServiceManager.refreshData(context, force)
    }


}
