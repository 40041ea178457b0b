package com.base.data.datasources

interface LongRangeRemoteDataSource {
    fun subscribeToLRRNotifications(rczNotification: Byte)
    fun unsubscribeToLRRNotifications(rczNotification: Byte)
    fun sendMyMOptINSalesForce(optIn: Boolean)
}
