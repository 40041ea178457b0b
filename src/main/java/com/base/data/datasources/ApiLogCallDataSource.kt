/*
 * Suspending store for ApiCall logs: save one, list all, and delete with a Boolean outcome.
 */
package com.base.data.datasources

import com.peldeto.bouser.mym.bo.ApiCall

interface ApiLogCallDataSource {
    suspend fun saveApiLogCall(apiCall: ApiCall)
    suspend fun getApiLogCallList(): List<ApiCall>
    suspend fun deleteApiLogCall(): Boolean
}
