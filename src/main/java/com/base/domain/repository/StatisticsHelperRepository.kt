/*
 * Computes trip statistics per StatTypeData between an oldest and a last trip, and lets callers
 * step the period back and forth.
 */
package com.base.domain.repository

import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.peldeto.mym.stats.StatsResult

interface StatisticsHelperRepository {
    /**
     * The type list may hold nulls. Results arrive as a map keyed by StatTypeData, and
     * getStatsOverPeriod answers the same way.
     */
    fun getStats(type: List<StatTypeData?>, oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, callback: CallBackListener<Map<StatTypeData, StatsResult>>)
    fun getShiftPeriod(): Int
    fun reset()
    fun hasStatsNext(): Boolean
    fun hasStatsPrevious(oldestTrip: TripBOMyM?): Boolean
    fun incrementPeriod()
    fun decrementPeriod()
    fun getStatsOverPeriod(type: List<StatTypeData?>, oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, callBackListener: CallBackListener<Map<StatTypeData, StatsResult>>)
}
