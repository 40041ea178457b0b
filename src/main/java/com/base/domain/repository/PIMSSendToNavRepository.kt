package com.base.domain.repository

import com.base.utils.CallBackListener

import kotlin.Unit

/**
 * Interface that contains all methods related to PIMS Send 2 nav feature
 * */
interface PIMSSendToNavRepository {

    /**
     * Function that starts the PIMS send to nav service
     * @param callback used to indicate the result
     * */
    fun startSendToNavService(callback: CallBackListener<Unit>)

    /**
     * Function that stops the PIMS send to nav service
     * @param callback used to indicate the result
     * */
    fun stopSendToNavService(callback: CallBackListener<Unit>)

    /**
     * Function that connects the PIMS send to nav service
     * @param callback used to indicate connection result
     * */
    fun connectSendToNavService(callback: CallBackListener<Unit>)


    /**
     * Function that disconnects the PIMS send to nav service
     * @param callback used to indicate the result
     * */
    fun disconnectSendToNavService(callback: CallBackListener<Unit>)
}
