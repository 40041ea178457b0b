/*
 * Requests statistics asynchronously. The callback receives a map from each StatTypeData to its
 * StatsResult, and either trip argument may be null.
 */
package com.base.domain.repository

import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.utils.CallBackListener
import com.peldeto.mym.stats.StatsResult

interface DashboardDataRepository {
    fun getStats( typeData: List<StatTypeData>, oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, callback: CallBackListener<Map<StatTypeData, StatsResult>> )
}
