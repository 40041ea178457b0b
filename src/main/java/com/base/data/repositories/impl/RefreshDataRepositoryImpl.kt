/*
 * Refreshes stored periodic data by running the user initialization and then the BTA
 * initialization, one after the other in the same coroutine.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.RefreshDataSource
import com.base.domain.repository.RefreshDataRepository

class RefreshDataRepositoryImpl(var refreshDataSource: RefreshDataSource) : RefreshDataRepository{
    override suspend fun refreshData() {
        refreshDataSource.initializeUserPeriodicData()
        refreshDataSource.initializeBTAPeriodicData()
    }

}
