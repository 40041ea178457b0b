/*
 * Defines the dashboard data operations DashboardDataUseCase relies on: the selected car,
 * contracts delivered through a callback, stats for a data type, and bus registration.
 */
package com.peldeto.mym.smartapps.domain.repository

import android.content.Context
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.domain.entities.EnumTypeData
import com.peldeto.mym.stats.StatsResult

interface DashboardDataRepository {
    fun registerBus()
    fun unregisterBus()
    /**
     * A null car makes both of the use case's vehicle-type checks return false.
     */
    suspend fun getUserCar(): UserCarMergeBO?
    suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit)
    fun getStats(typeData: EnumTypeData?, viewContext: Context): StatsResult
}
