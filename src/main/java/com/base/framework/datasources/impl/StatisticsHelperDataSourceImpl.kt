/*
 * Adapts StatisticsHelper to the StatisticsHelperDataSource interface by forwarding every call and
 * supplying the held Context to the two statistics queries. All period state, such as the shift
 * period, increments, decrements and resets, lives in the helper. The results of getStats and
 * getStatsOverPeriod therefore depend on the period calls made before them. Results come back
 * through the callback, not as return values.
 */
package com.base.framework.datasources.impl

import android.content.Context
import com.base.data.datasources.StatisticsHelperDataSource
import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.peldeto.mym.stats.StatisticsHelper
import com.peldeto.mym.stats.StatsResult

class StatisticsHelperDataSourceImpl (
    private val context: Context,
    private val statisticsHelper: StatisticsHelper
) : StatisticsHelperDataSource {

    override fun getStats(
        type: List<StatTypeData>,
        oldestTrip: TripBOMyM?,
        lastTrip: TripBOMyM?,
        callback: CallBackListener<Map<StatTypeData, StatsResult?>?>
    ) {
        statisticsHelper.getStats(context, type, oldestTrip, lastTrip, callback)
    }

    override fun getShiftPeriod(): Int {
        return statisticsHelper.shiftPeriod
    }

    override fun reset() {
        statisticsHelper.reset()
    }

    override fun hasStatsNext(): Boolean {
        return statisticsHelper.hasStatsNext()
    }

    override fun hasStatsPrevious(oldestTrip: TripBOMyM?): Boolean {
        return statisticsHelper.hasStatsPrevious(oldestTrip)
    }

    override fun incrementPeriod() {
        statisticsHelper.incrementPeriod()
    }

    override fun decrementPeriod() {
        statisticsHelper.decrementPeriod()
    }

    /**
     * Forwards to the helper's over-period query; the callback receives a map from stat type to a
     * possibly null result, or null itself.
     */
    override fun getStatsOverPeriod(
        type: List<StatTypeData>,
        oldestTrip: TripBOMyM?,
        lastTrip: TripBOMyM?,
        callBackListener: CallBackListener<Map<StatTypeData, StatsResult?>?>
    ) {
        statisticsHelper.getStatsOverPeriod(context, type, oldestTrip, lastTrip, callBackListener)
    }

}
