package com.base.data.datasources;

import com.base.domain.entities.StatTypeData;
import com.base.domain.entities.TripBOMyM;
import com.base.utils.CallBackListener;
import com.peldeto.mym.stats.StatsResult;
import java.util.List;
import java.util.Map;

/**
 * Holds a period shift as state; check hasStatsNext and hasStatsPrevious before moving, and
 * hasStatsPrevious needs the oldest trip to decide.
 */
public interface StatisticsHelperDataSource {

    /**
     * Current period shift of the Statistics Helper
     */
    int getShiftPeriod();
    /**
     * Method used to update period shift
     */
    void decrementPeriod();
    /**
     * Method used to update period shift
     */
    void incrementPeriod();
    /**
     * Method used to check if shiftPeriod could be incremented
     */
    boolean hasStatsNext();
    /**
     * Method used to check if shiftPeriod could be decremented
     */
    boolean hasStatsPrevious(TripBOMyM oldestTrip);
    /**
     * Method used to reset shiftPeriod
     */
    void reset();
    /**
     * Method used to get statistics
     *
     * @param type
     * @param oldestTrip
     * @param lastTrip
     * @param callBackListener
     */
    void getStatsOverPeriod(List<StatTypeData> type, TripBOMyM oldestTrip, TripBOMyM lastTrip, CallBackListener<Map<StatTypeData, StatsResult>> callBackListener);
    /**
     * Method used to get statistics
     *
     * @param type
     * @param oldestTrip
     * @param lastTrip
     * @param callback
     */
    void getStats(List<StatTypeData> type, TripBOMyM oldestTrip, TripBOMyM lastTrip, CallBackListener<Map<StatTypeData, StatsResult>> callback);
}

