/*
 * Declares reading, deleting and saving logged API calls. Reading and deleting suspend, but saving
 * does not.
 */
package com.base.domain.repository

import com.peldeto.bouser.mym.bo.ApiCall

interface ApiLogCallRepository {
    suspend fun getApiLogCallList():List<ApiCall>
    suspend fun deleteApiLogCall():Boolean
    fun saveApiLogCall(apiCall : ApiCall)
}
