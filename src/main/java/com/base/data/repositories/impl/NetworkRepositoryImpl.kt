/*
 * Reports connectivity by returning NetworkUtils.isOnline() unchanged, so callers query network
 * state through the NetworkRepository interface.
 */
package com.base.data.repositories.impl

import com.base.domain.repository.NetworkRepository
import com.base.utils.NetworkUtils

class NetworkRepositoryImpl(private val networkUtils: NetworkUtils) : NetworkRepository {

    override fun isOnline(): Boolean {
        return networkUtils.isOnline()
    }
}
