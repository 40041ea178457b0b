package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.StatisticsHelperRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.utils.CallBackListener
import com.base.utils.getMonthsDaysHoursMinutesSeconds
import com.peldeto.mym.smartapps.domain.entities.DurationData
import com.peldeto.mym.stats.StatsResult

class GraphDetailUseCase(
    private val statisticsHelperRepository: StatisticsHelperRepository,
    private val tripsProviderRepository: TripsProviderRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val resourcesRepository: ResourcesRepository,
    private val pimsTripNDriveRepository: PIMSTripNDriveRepository,
    private val carRepository: CarRepository
) {

    /**
     * @param type : list of [StatTypeData]
     * @param callBackListener : CallBackListener, returns a Map<StatTypeData, StatsResult>
     */
    fun getStatsOverPeriod(
        type: List<StatTypeData>,
        oldestTrip: TripBOMyM?,
        lastTrip: TripBOMyM?,
        callBackListener: CallBackListener<Map<StatTypeData, StatsResult>>
    ) {
        statisticsHelperRepository.getStatsOverPeriod(type, oldestTrip, lastTrip, callBackListener)
    }

    /**
     * @return True if the displayed period is the current period
     */
    fun isCurrentPeriod(): Boolean {
        // A shift of 0 is the current period. Navigating changes the shift away from 0.
        return statisticsHelperRepository.getShiftPeriod() == 0
    }

    /**
     * @return True if the "All" option or a custom filter is selected
     */
    fun allOptionOrCustomFilteredSelected(): Boolean {
        return tripsProviderRepository.allOptionOrCustomFilteredSelected()
    }

    /**
     * @return True if a next period is available
     */
    fun hasStatsNext(): Boolean {
        return statisticsHelperRepository.hasStatsNext()
    }

    /**
     * @param oldestTrip    [TripBOMyM] used to restrict previous navigation to the oldest trip
     * @return True if a previous period is available
     */
    fun hasStatsPrevious(oldestTrip: TripBOMyM?): Boolean {
        return statisticsHelperRepository.hasStatsPrevious(oldestTrip)
    }

    /**
     * Moves to the next period if one is available
     * @return True if the period was changed
     */
    fun nextNavigation(): Boolean {
        // The period only changes when hasStatsNext() allows it, so callers can use the result to
        // decide whether to reload stats.
        return if (hasStatsNext()) {
            statisticsHelperRepository.incrementPeriod()
            true
        } else false
    }

    /**
     * Moves to the previous period if one is available
     * @param oldestTrip    [TripBOMyM] used to restrict previous navigation to the oldest trip
     * @return True if the period was changed
     */
    fun prevNavigation(oldestTrip: TripBOMyM?): Boolean {
        // oldestTrip bounds backward navigation. The period is only decremented when the
        // repository reports an earlier period.
        return if (hasStatsPrevious(oldestTrip)) {
            statisticsHelperRepository.decrementPeriod()
            true
        } else false
    }

    /**
     * @return the filtered date label
     */
    fun getFilteredDateLabel(): String? {
        return tripsProviderRepository.getFilteredDateLabel()
    }

    /**
     * @return the resource id of the filter date label
     */
    fun getFilterDateLabelResId(): Int {
        return tripsProviderRepository.getFilterDateLabelResId()
    }

    /* reset all initial values */
    fun resetStatistics() {
        statisticsHelperRepository.reset()
    }

    /**
     * @return DurationData object with its days, hours and mins set
     */
    fun setDurationTimeValues(elapsedHours: Float): DurationData {
        val durationData = DurationData()
        // Zero returns a fresh DurationData with none of its fields set here, so isAvailable is
        // never set to true for a zero duration.
        if (elapsedHours == 0f) return durationData

        // hours -> seconds -> milliseconds
        val date = ((elapsedHours * 3600).toLong() * 1000L).getMonthsDaysHoursMinutesSeconds()
        // With a month or more, each slot moves up one unit: the days slot holds months, hours
        // holds days and mins holds hours, so minutes are dropped from the display.
        if (date.months > 0) {
            durationData.days = unitServiceRepository.getNumberFormatNoDec().format(date.months)
            durationData.daysLabel = resourcesRepository.getCommonTimeMonthShort()
            durationData.hours = unitServiceRepository.getNumberFormatNoDec().format(date.days)
            durationData.hoursLabel = resourcesRepository.getCommonTimeDayShort()
            durationData.mins = unitServiceRepository.getNumberFormatNoDec().format(date.hours)
            durationData.minsLabel = resourcesRepository.getCommonTimeHourShort()
        } else if (date.days > 0) {
            durationData.days = unitServiceRepository.getNumberFormatNoDec().format(date.days)
            durationData.daysLabel = resourcesRepository.getCommonTimeDayShort()
            durationData.hours = unitServiceRepository.getNumberFormatNoDec().format(date.hours)
            durationData.hoursLabel = resourcesRepository.getCommonTimeHourShort()
            // Minutes are written with toString() rather than the no-decimal number format used
            // for the other values.
            durationData.mins = date.minutes.toString() + ""
            durationData.minsLabel = resourcesRepository.getCommonTimeMinuteShort()
        } else {
            // Under one day, the days slot gets the "NA" marker, and hours gets it too when there
            // is not a whole hour.
            durationData.days = "NA"
            durationData.daysLabel = "NA"
            if (date.hours > 0) {
                durationData.hours = unitServiceRepository.getNumberFormatNoDec().format(date.hours)
                durationData.hoursLabel = resourcesRepository.getCommonTimeHourShort()
            } else {
                durationData.hours = "NA"
                durationData.hoursLabel = "NA"
            }
            durationData.mins = date.minutes.toString() + ""
            durationData.minsLabel = resourcesRepository.getCommonTimeMinuteShort()
        }
        // Reached on every non-zero path, whichever unit layout was chosen above.
        durationData.isAvailable = true
        return durationData
    }

    /**
     * Function to retrieve the most recent trip
     * @param callback [CallBackListener]<[TripBOMyM]> result
     */
    fun getLatestTrip(callback: CallBackListener<TripBOMyM?>) {
        // The VIN is read at call time, so the result follows whichever car is selected then.
        pimsTripNDriveRepository.getLatestTrip(carRepository.getSelectedCarVin(), callback)
    }

    /**
     * Function to retrieve the earliest trip
     * @param callback [CallBackListener]<[TripBOMyM]> result
     */
    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>) {
        pimsTripNDriveRepository.getEarliestTrip(carRepository.getSelectedCarVin(), callback)
    }
}
