/*
 * Domain contract for the connected user: the cached local record, the back-office fetch,
 * contracts and services, and the login, logout and contract-delete steps. Suspend members must be
 * called from a coroutine.
 */
package com.base.domain.repository

import com.base.data.datasources.boModels.UserInfoV2
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import java.util.Date

interface UserRepository {
    fun getUserEmail(): String
    fun resetCache()
    fun getUserData(): UserMyM?
    suspend fun getUserDataFromBO(vin: String?, refreshSamsCache: Int, dateCGUValidated: Date?, oid: String?): ResultEvent<UserInfoV2>
    fun getUserMobile(): String?
    fun getUserPhone(): String?
    fun getUserContract(vin: String, userContractType: String): UserContractBOMyM?
    fun isServiceActive(service: String): Boolean
    suspend fun insertOrUpdateUser(userMyM: UserMyM)
    suspend fun login(userEmail: String)
    suspend fun deleteUserContract(userEmail: String, vin: String)
    /**
     * Unlike login, logout is not suspend, so it runs on the caller's thread.
     */
    fun logout(userEmail: String)
}
