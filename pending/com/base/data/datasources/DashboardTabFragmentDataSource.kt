package com.base.data.datasources

import com.base.domain.entities.ResultEvent

interface DashboardTabFragmentDataSource {
    fun registerCallbackCarProtocolStrategy(callback: (ResultEvent<Boolean>) -> kotlin.Unit)
    fun registerCallbackCarProtocolNewTrip(callback: (ResultEvent<Boolean>) -> kotlin.Unit)
    fun registerCallbackUserContract(callback: (ResultEvent<Boolean>) -> kotlin.Unit)
    fun registerBus()
    fun unregisterBus()
}
