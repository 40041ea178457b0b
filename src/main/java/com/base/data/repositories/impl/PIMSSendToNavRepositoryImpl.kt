/*
 * Turns four send-to-nav commands into two data source calls that each take a Boolean. Start and
 * stop both use startStopSendToNavService, and connect and disconnect both use
 * connectDisconnectSendToNavService. The callback is passed through in every case, so the outcome
 * comes from the data source.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.pims.PIMSSendToNavDataSource
import com.base.domain.repository.PIMSSendToNavRepository
import com.base.utils.CallBackListener

class PIMSSendToNavRepositoryImpl(
    private val pimsSendToNavDataSource: PIMSSendToNavDataSource
) : PIMSSendToNavRepository {

    override fun startSendToNavService(callback: CallBackListener<Unit>) {
        // true selects starting the service; stopSendToNavService passes false to the same call.
        pimsSendToNavDataSource.startStopSendToNavService(true, callback)
    }

    override fun stopSendToNavService(callback: CallBackListener<Unit>) {
        pimsSendToNavDataSource.startStopSendToNavService(false, callback)
    }

    override fun connectSendToNavService(callback: CallBackListener<Unit>) {
        // true selects connecting; disconnectSendToNavService passes false to the same call.
        pimsSendToNavDataSource.connectDisconnectSendToNavService(true, callback)
    }

    override fun disconnectSendToNavService(callback: CallBackListener<Unit>) {
        pimsSendToNavDataSource.connectDisconnectSendToNavService(false, callback)

    }

}
