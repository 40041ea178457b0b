/*
 * Thin suspend pass-through to ApiLogCallRepository for listing logged API calls and deleting
 * them; results are returned unchanged.
 */
package com.base.domain.usecases

import com.base.domain.repository.ApiLogCallRepository
import com.peldeto.bouser.mym.bo.ApiCall

class ApiLogCallUseCase (private val apiLogCallRepository: ApiLogCallRepository) {

    suspend fun getApiLogCallList(): List<ApiCall> {
        return apiLogCallRepository.getApiLogCallList()
    }

    suspend fun deleteApiLogCall(): Boolean {
        return apiLogCallRepository.deleteApiLogCall()
    }
}
