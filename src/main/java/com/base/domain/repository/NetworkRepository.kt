package com.base.domain.repository

/**
 * Synchronous Boolean. The state can change right after the call.
 */
interface NetworkRepository {
    /**
     * check if the Android device is online
     */
    fun isOnline(): Boolean
}
