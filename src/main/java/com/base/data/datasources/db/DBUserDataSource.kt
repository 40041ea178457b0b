/*
 * Contract for the locally stored user: profile, phone and mobile numbers, contracts per VIN and
 * service activity checks, plus login and logout keyed by email. Contract writes and deletions
 * suspend, while most reads block.
 */
package com.base.data.datasources.db

import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import com.peldeto.bouser.mym.bo.UserContractMergeBO

interface DBUserDataSource {
    fun getUserEmail(): String
    fun getUserData(): UserMyM?
    fun getUserMobile(): String
    suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>)
    fun getUserPhone(): String
    fun logout(userEmail : String )
    suspend fun deleteByUserAndVIN(vin: String)
    fun resetCache()
    suspend fun insertOrUpdateUser(userMyM: UserMyM)
    fun getUserContract(vin: String, userContractType: String): UserContractBOMyM?
    fun isServiceActive(service: String): Boolean
    suspend fun deleteUserContract(userEmail: String, vin: String)
    suspend fun login(userEmail : String)
}
