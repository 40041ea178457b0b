/*
 * Network speed check plus the SAMS payment-method switch and its URL.
 */
package com.base.domain.repository

interface UserProfileRepository {
    fun isConnectedWifiOrMobileFast(): Boolean
    fun isSamsPaymentMethodEnable(): Boolean
    fun getSamsPaymentMethodUrl(): String
}
