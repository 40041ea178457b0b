/*
 * Supplies dashboard data: the selected car comes from MymService, statistics from
 * StatisticsHelper, and user contracts arrive through the EventBus. Contracts are pushed rather
 * than fetched. getUserContract stores a callback, registerBus passes to the base class's
 * register, and onEvent follows the greenrobot EventBus subscriber naming. Each
 * UserContractsSuccessEvent that onEvent receives is wrapped as ResultEvent.Success and handed to
 * the stored callback. Registration and getUserContract must both happen before the event is
 * posted, or it goes unanswered.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import android.content.Context
import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.UserCarMergeBO
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.data.datasources.DashboardDataDataSource
import com.peldeto.mym.smartapps.domain.entities.EnumTypeData
import com.peldeto.mym.stats.StatisticsHelper
import com.peldeto.mym.stats.StatsResult
import com.peldeto.mym.utilities.MymService
import de.greenrobot.event.EventBus

class DashboardDataDataSourceImpl(
    private val mymService: MymService,
    private val boUserService: BOUserService,
    private val bus: EventBus,
    private val context: Context,
    private val statisticsHelper: StatisticsHelper,
) : DashboardDataDataSource(bus) {

    /**
     * Stays null until getUserContract runs, and onEvent drops any event that arrives while it is
     * null.
     */
    private var callback: ((ResultEvent<UserContractsSuccessEvent>) -> Unit)? = null

    override suspend fun getUserCar(): UserCarMergeBO {
        return mymService.selectedCar
    }

    /**
     * Only stores the callback and requests nothing. A later call replaces the earlier callback.
     */
    override suspend fun getUserContract(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit) {
        this.callback = callback
    }

    override fun getStats(typeData: EnumTypeData?, viewContext: Context): StatsResult {
        // Reset is called before every query, so each getStats call starts from a fresh helper
        // state.
        statisticsHelper.reset()
        // typeData may be null, and it is converted to the legacy enum that the helper takes.
        return statisticsHelper.getStats(viewContext,
            EnumTypeData.getLegacyEnum(typeData))
    }

    override fun unregisterBus() {
        super.unregister()
    }

    override fun registerBus() {
        super.register()
    }

    fun onEvent(event: UserContractsSuccessEvent) {
        // Only ResultEvent.Success is produced in this class, so no failure result ever reaches
        // the callback.
        callback?.invoke(ResultEvent.Success(event))
    }


}
