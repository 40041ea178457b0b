/*
 * Implements the dashboard repository by forwarding every call, with its arguments unchanged, to
 * one DashboardDataDataSource, adding no mapping or caching of its own.
 */
package com.peldeto.mym.smartapps.data.repositories.impl

import android.content.Context
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.data.datasources.DashboardDataDataSource
import com.peldeto.mym.smartapps.domain.entities.EnumTypeData
import com.peldeto.mym.smartapps.domain.repository.DashboardDataRepository
import com.peldeto.mym.stats.StatsResult

class DashboardDataRepositoryImpl(private val dashboardDataDataSource: DashboardDataDataSource) :
    DashboardDataRepository {
    override suspend fun getUserCar(): UserCarMergeBO? {
        return dashboardDataDataSource.getUserCar()
    }

    /**
     * The contract result reaches callers only through the callback; the returned value is Unit.
     */
    override suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit) {
        return dashboardDataDataSource.getUserContract(callback)
    }

    override fun unregisterBus() {
        dashboardDataDataSource.unregisterBus()
    }

    override fun registerBus() {
        dashboardDataDataSource.registerBus()
    }

    /**
     * A null typeData is passed on as is, so any default for it is left to the data source.
     */
    override fun getStats(typeData: EnumTypeData?, viewContext: Context): StatsResult {
        return dashboardDataDataSource.getStats(typeData, viewContext)
    }
}
