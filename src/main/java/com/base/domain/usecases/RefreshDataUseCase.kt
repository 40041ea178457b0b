/*
 * Passes a suspending data refresh straight through to the refresh repository.
 */
package com.base.domain.usecases

import com.base.domain.repository.RefreshDataRepository

class RefreshDataUseCase(var refreshDataRepository: RefreshDataRepository) {

    suspend fun refreshData() {
        refreshDataRepository.refreshData()
    }

}
