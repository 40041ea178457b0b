/*
 * Declares three queries: payment-method availability, its URL, and connection speed.
 */
package com.base.data.datasources

interface UserProfileDataSource {
    fun isSamsPaymentMethodEnable(): Boolean
    fun isConnectedWifiOrMobileFast(): Boolean
    fun getSamsPaymentMethodUrl(): String
}
