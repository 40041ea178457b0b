/*
 * Forwards a statistics request unchanged to StatisticsHelperDataSource, and the results come back
 * through the callback as a map keyed by StatTypeData.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.StatisticsHelperDataSource
import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.DashboardDataRepository
import com.base.utils.CallBackListener
import com.peldeto.mym.stats.StatsResult

/**
 * The dashboard's statistics come from the statistics helper's data source.
 */
class DashboardDataRepositoryImpl(private val dashboardDataDataSource: StatisticsHelperDataSource) :
    DashboardDataRepository {

    /**
     * oldestTrip and lastTrip are nullable and passed as given, so the data source decides how a
     * missing trip is handled.
     */
    override fun getStats(
        typeData: List<StatTypeData>,
        oldestTrip: TripBOMyM?,
        lastTrip: TripBOMyM?,
        callback: CallBackListener<Map<StatTypeData, StatsResult>>
    ) {
        dashboardDataDataSource.getStats(typeData, oldestTrip, lastTrip, callback)
    }
}
