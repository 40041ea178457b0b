/*
 * Answers profile questions by forwarding them to two helpers. Network status comes from
 * ConnectivityUtils, while the Sams payment-method flag and URL come from SharedPreferencesHelper.
 */
package com.base.framework.datasources.impl

import com.base.data.datasources.UserProfileDataSource
import com.base.utils.ConnectivityUtils
import com.peldeto.mym.utilities.SharedPreferencesHelper

class UserProfileDataSourceImpl(private val connectivityUtils: ConnectivityUtils,
                                private val sharedPreferencesHelper: SharedPreferencesHelper): UserProfileDataSource {
    override fun isConnectedWifiOrMobileFast(): Boolean {
        return connectivityUtils.isConnectedWifiOrMobileFast()
    }

    override fun isSamsPaymentMethodEnable(): Boolean {
        return sharedPreferencesHelper.isSamsPaymentMethodEnable()
    }

    /**
     * The URL is returned unchanged as a non-null String, with no check that the payment method is
     * enabled.
     */
    override fun getSamsPaymentMethodUrl(): String {
        return sharedPreferencesHelper.getSamsPaymentMethodUrl()
    }
}
