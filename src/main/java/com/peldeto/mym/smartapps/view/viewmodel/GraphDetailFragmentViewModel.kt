/*
 * Backs a graph detail screen for one StatTypeData, and most methods forward to GraphDetailUseCase
 * or to the brand and distance use cases. fetchStatResult asks for stats over a trip range on
 * Dispatchers.Default, stores the entry for typeData in result, and then posts
 * statResultAvailable. determinePreviousButtonVisibility fetches the earliest trip, stores it in
 * earliestTrip, and posts whether an earlier period exists. typeData is lateinit, so it must be
 * set before fetchStatResult runs, or reading it throws.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.domain.entities.DurationData
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase
import com.peldeto.mym.stats.StatsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GraphDetailFragmentViewModel(
    private val graphDetailUseCase: GraphDetailUseCase,
    private val brandUseCase: GetCurrentBrandUseCase,
    private val getDistanceToMiUseCase: GetDistanceToMiUseCase
) : BaseFragmentViewModel() {
    /**
     * Stat result
     */
    var result: StatsResult? = null

    /**
     * Earliest trip found
     */
    var earliestTrip: TripBOMyM? = null

    /**
     * Latest trip found
     */
    var latestTrip: TripBOMyM? = null

    var indexMax: Int = 0

    var indexMin: Int = 0

    /**
     * StatTypeData that is to be displayed in the GraphDetail page
     */
    lateinit var typeData: StatTypeData

    /**
     * Internal LiveData
     */
    private val _statResultAvailable = MutableLiveData<Boolean>()
    private val _isPreviousButtonVisible = MutableLiveData<Boolean>()

    /**
     * LiveData Getter for current stat info
     */
    val statResultAvailable: LiveData<Boolean> = _statResultAvailable

    /**
     * LiveData Getter for the visibility of PreviousButton
     */
    val isPreviousButtonVisible: LiveData<Boolean>
        get() = _isPreviousButtonVisible

    fun isDS(): Boolean {
        return brandUseCase.isDS()
    }

    fun isCurrentPeriod(): Boolean {
        return graphDetailUseCase.isCurrentPeriod()
    }

    fun allOptionOrCustomFilteredSelected(): Boolean =
        graphDetailUseCase.allOptionOrCustomFilteredSelected()


    fun hasStatsNext(): Boolean {
        return graphDetailUseCase.hasStatsNext()
    }

    fun hasStatsPrevious(oldestTrip: TripBOMyM?): Boolean {
        return graphDetailUseCase.hasStatsPrevious(oldestTrip)
    }

    fun nextNavigation(): Boolean {
        return graphDetailUseCase.nextNavigation()
    }

    fun prevNavigation(oldestTrip: TripBOMyM?): Boolean {
        return graphDetailUseCase.prevNavigation(oldestTrip)
    }

    override fun viewReady() {
        super.viewReady()

    }

    fun fetchStatResult(oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?) {
        launch {
            withContext(Dispatchers.Default) {
                // The request runs on Dispatchers.Default, and the callback reports through
                // postValue, which may be called off the main thread.
                graphDetailUseCase.getStatsOverPeriod(listOf(typeData),
                    oldestTrip,
                    lastTrip,
                    object : CallBackListener<Map<StatTypeData, StatsResult>> {
                        override fun invoke(statResult: Map<StatTypeData, StatsResult>?) {
                            // A null map, or a map without typeData, leaves result null.
                            result = statResult?.get(typeData)
                            _statResultAvailable.postValue(true)
                        }

                        override fun onError(error: Failure) {
                            // This posts true on failure as well, so the screen stops waiting.
                            // result is not cleared and keeps the value from any earlier fetch.
                            _statResultAvailable.postValue(true)
                            MyMLogger.e(
                                LogCategory.UX,
                                "fetchStatResult error: ${error.errorCode}:${error.errorLabel}"
                            )

                        }

                    })
            }
        }
    }


    fun getDurationData(elapsedHours: Float): DurationData =
        graphDetailUseCase.setDurationTimeValues(elapsedHours)

    /**
     * These pass the callback straight through and, unlike determinePreviousButtonVisibility,
     * store nothing in earliestTrip or latestTrip.
     */
    fun getEarliestTrip(callback: CallBackListener<TripBOMyM?>) {
        graphDetailUseCase.getEarliestTrip(callback)
    }

    fun getLatestTrip(callback: CallBackListener<TripBOMyM?>) {
        graphDetailUseCase.getLatestTrip(callback)
    }

    fun determinePreviousButtonVisibility() {
        graphDetailUseCase.getEarliestTrip(object : CallBackListener<TripBOMyM?> {
            override fun invoke(result: TripBOMyM?) {
                // The trip is stored before the check, so hasStatsPrevious tests the trip just
                // fetched. A null result is passed on as it is.
                this@GraphDetailFragmentViewModel.earliestTrip = result
                val isVisible = hasStatsPrevious(earliestTrip)
                _isPreviousButtonVisible.postValue(isVisible)
            }

            // No visibility value is posted on error, so observers keep whatever state they had
            // before.
            override fun onError(error: Failure) {
                MyMLogger.e(
                    LogCategory.PIMS,
                    "Pims Earliest error: ${error.errorCode}:${error.errorLabel}"
                )
            }
        })
    }

    fun getConvertedMI(distance: Float): Long {
        return getDistanceToMiUseCase.invoke(distance)
    }


}
