/*
 * Exposes user profile checks to the domain layer by forwarding each call unchanged to the
 * injected data source: a fast-connection test and the Sams payment method's enabled flag and URL.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.UserProfileDataSource
import com.base.domain.repository.UserProfileRepository

class UserProfileRepositoryImpl (private val userProfileDataSource: UserProfileDataSource):
    UserProfileRepository {

    override fun isConnectedWifiOrMobileFast(): Boolean {
        return userProfileDataSource.isConnectedWifiOrMobileFast()
    }

    override fun isSamsPaymentMethodEnable(): Boolean {
        return userProfileDataSource.isSamsPaymentMethodEnable()
    }

    override fun getSamsPaymentMethodUrl(): String {
        return userProfileDataSource.getSamsPaymentMethodUrl()
    }
}
