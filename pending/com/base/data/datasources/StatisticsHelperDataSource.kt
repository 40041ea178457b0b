package com.base.data.datasources

import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.peldeto.mym.stats.StatsResult

/**
 * Holds a period shift as state; check hasStatsNext and hasStatsPrevious before moving, and
 * hasStatsPrevious needs the oldest trip to decide.
 */
interface StatisticsHelperDataSource {
    /**
     * Current period shift of the Statistics Helper
     */
    val shiftPeriod: Int

    /**
     * Method used to update period shift
     */
    fun decrementPeriod()

    /**
     * Method used to update period shift
     */
    fun incrementPeriod()

    /**
     * Method used to check if shiftPeriod could be incremented
     */
    fun hasStatsNext(): Boolean

    /**
     * Method used to check if shiftPeriod could be decremented
     */
    fun hasStatsPrevious(oldestTrip: TripBOMyM): Boolean

    /**
     * Method used to reset shiftPeriod
     */
    fun reset()

    /**
     * Method used to get statistics
     *
     * @param type
     * @param oldestTrip
     * @param lastTrip
     * @param callBackListener
     */
    fun getStatsOverPeriod(
        type: List<StatTypeData>,
        oldestTrip: TripBOMyM?,
        lastTrip: TripBOMyM?,
        callBackListener: CallBackListener<Map<StatTypeData, StatsResult>?>
    )

    /**
     * Method used to get statistics
     *
     * @param type
     * @param oldestTrip
     * @param lastTrip
     * @param callback
     */
    fun getStats(
        type: List<StatTypeData>,
        oldestTrip: TripBOMyM?,
        lastTrip: TripBOMyM?,
        callback: CallBackListener<Map<StatTypeData, StatsResult>?>
    )
}
