/*
 * Declares the operations the dashboard repository delegates to, on top of an event-bus data
 * source built from the given bus. Subclasses supply the car lookup, the callback-based contract
 * fetch, stats and bus registration.
 */
package com.peldeto.mym.smartapps.data.datasources

import android.content.Context
import com.base.domain.entities.ResultEvent
import com.base.framework.datasources.impl.EventBusDataSource
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.domain.entities.EnumTypeData
import com.peldeto.mym.stats.StatsResult
import de.greenrobot.event.EventBus

abstract class DashboardDataDataSource(bus: EventBus) : EventBusDataSource(bus) {
    /**
     * A null result means no car, which the use case reads as neither BEV nor PHEV.
     */
    abstract suspend fun getUserCar(): UserCarMergeBO?
    abstract suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit)
    abstract fun getStats(typeData: EnumTypeData?, viewContext: Context): StatsResult
    abstract fun registerBus()
    abstract fun unregisterBus()
}
