/*
 * Records and reads logged API calls through one data source. Saving runs fire-and-forget on the
 * IO dispatcher, while reading and deleting suspend the caller.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.ApiLogCallDataSource
import com.base.domain.repository.ApiLogCallRepository
import com.peldeto.bouser.mym.bo.ApiCall
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ApiLogCallRepositoryImpl(
    private val apiLogCallDataSource: ApiLogCallDataSource,
) : ApiLogCallRepository {

    override fun saveApiLogCall(apiCall: ApiCall) {
        // A new scope is created on each call and the launched Job is discarded, so the caller can
        // neither wait for nor cancel the write. A getApiLogCallList made right afterwards may not
        // see the new entry yet.
        CoroutineScope(Dispatchers.IO).launch {
            apiLogCallDataSource.saveApiLogCall(apiCall)
        }
    }

    override suspend fun getApiLogCallList(): List<ApiCall> {
        return apiLogCallDataSource.getApiLogCallList()
    }

    override suspend fun deleteApiLogCall(): Boolean {
        return apiLogCallDataSource.deleteApiLogCall()
    }
}
