/*
 * Callback-based contract to start or stop, and connect or disconnect, a send-to-navigation
 * service, each chosen by one Boolean.
 */
package com.base.data.datasources.pims

import com.base.utils.CallBackListener

interface PIMSSendToNavDataSource {
    fun startStopSendToNavService(startStopPimsSendToNav: Boolean, callback: CallBackListener<Unit>)

    fun connectDisconnectSendToNavService(connectPims: Boolean, callback: CallBackListener<Unit>)
}
