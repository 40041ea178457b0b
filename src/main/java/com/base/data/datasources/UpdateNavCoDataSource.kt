/*
 * Abstract base for a data source tied to an EventBus, which it hands to EventBusDataSource. For
 * each of five check kinds it pairs a Boolean reload query with a setter for that VIN's
 * last-update date. registerBus and unregisterBus bracket bus use, and
 * registerCallbackUserContractBTASuccess takes a Kotlin function receiving a ResultEvent.
 */
package com.base.data.datasources

import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBTASuccessData
import com.base.framework.datasources.impl.EventBusDataSource

import de.greenrobot.event.EventBus

abstract class UpdateNavCoDataSource(bus: EventBus) : EventBusDataSource(bus) {

    abstract fun reloadFromBOCheckNacMaps(vin: String): Boolean
    abstract fun setDateLastUpdateForCarCheckNacMaps(vin: String)
    abstract fun reloadFromBOCheckNacSoft(vin: String): Boolean
    abstract fun setDateLastUpdateForCarCheckNacSoft(vin: String)
    abstract fun reloadFromBOCheckRcc(vin: String): Boolean
    abstract fun setDateLastUpdateForCarCheckRcc(vin: String)
    abstract fun reloadFromBOCheckAio(vin: String): Boolean
    abstract fun setDateLastUpdateForCarCheckAio(vin: String)
    abstract fun reloadFromBOCheckMapcare(vin: String): Boolean
    abstract fun setDateLastUpdateForCarCheckMapcare(vin: String)
    abstract fun registerBus()
    abstract fun unregisterBus()
    abstract fun registerCallbackUserContractBTASuccess(callback: (ResultEvent<UserContractBTASuccessData>) -> Unit)
}
