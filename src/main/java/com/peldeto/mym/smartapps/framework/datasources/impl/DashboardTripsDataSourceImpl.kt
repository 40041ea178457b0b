/*
 * Forwards each UserContractsSuccessEvent from the EventBus to one stored callback as
 * ResultEvent.Success. registerListener sets or replaces that callback, and registerBus and
 * unregisterBus delegate to the base class. onEvent drops events while no callback has been set.
 */
package com.peldeto.mym.smartapps.framework.datasources.impl

import com.base.domain.entities.ResultEvent
import com.peldeto.mmx.userprofile.iuserprofile.event.UserContractsSuccessEvent
import com.peldeto.mym.smartapps.data.datasources.DashboardTripsDataSource
import de.greenrobot.event.EventBus

class DashboardTripsDataSourceImpl(bus: EventBus) : DashboardTripsDataSource(bus = bus) {

    private var callback: ((ResultEvent<UserContractsSuccessEvent>) -> Unit)? = null

    override fun registerListener(callback: (ResultEvent<UserContractsSuccessEvent>) -> Unit) {
        this.callback = callback

    }

    override fun unregisterBus() {
        super.unregister()

    }

    override fun registerBus() {
        super.register()

    }

    fun onEvent(event: UserContractsSuccessEvent) {
        callback?.invoke(ResultEvent.Success(event))
    }

}
