/*
 * Forwards statistics requests to StatisticsHelperDataSource and keeps no state of its own. Any
 * period position moved by incrementPeriod, decrementPeriod and reset lives in the data source.
 * getShiftPeriod, hasStatsNext, hasStatsPrevious and both stats calls read that same data source,
 * so their answers can depend on which moves were made before them.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.StatisticsHelperDataSource
import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.StatisticsHelperRepository
import com.base.utils.CallBackListener
import com.peldeto.mym.stats.StatsResult

class StatisticsHelperRepositoryImpl(private val statisticsHelperDataSource: StatisticsHelperDataSource) : StatisticsHelperRepository {

    /**
     * Results arrive through the callback rather than a return value. The type list may hold nulls
     * and is passed on as is, together with null trips.
     */
    override fun getStats(type: List<StatTypeData?>, oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, callback: CallBackListener<Map<StatTypeData, StatsResult>>) {
        statisticsHelperDataSource.getStats(type, oldestTrip, lastTrip, callback)
    }

    override fun getShiftPeriod(): Int {
        return statisticsHelperDataSource.shiftPeriod
    }

    override fun reset() {
        statisticsHelperDataSource.reset()
    }

    override fun hasStatsNext(): Boolean {
        return statisticsHelperDataSource.hasStatsNext()
    }

    override fun hasStatsPrevious(oldestTrip: TripBOMyM?): Boolean {
        return statisticsHelperDataSource.hasStatsPrevious(oldestTrip)
    }

    override fun incrementPeriod() {
        statisticsHelperDataSource.incrementPeriod()
    }

    override fun decrementPeriod() {
        statisticsHelperDataSource.decrementPeriod()
    }

    /**
     * This differs from getStats only in which data source method it calls. Both deliver their
     * results through the callback.
     */
    override fun getStatsOverPeriod(type: List<StatTypeData?>, oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, callBackListener: CallBackListener<Map<StatTypeData, StatsResult>>) {
        statisticsHelperDataSource.getStatsOverPeriod(type, oldestTrip, lastTrip, callBackListener)
    }

}
