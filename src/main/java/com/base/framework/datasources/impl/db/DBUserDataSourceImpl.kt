/*
 * Serves the logged-in user's profile and contract data from UserDAO and UserContractDAO,
 * converting entities to domain types with toMyM. Most lookups key on getUserEmail, which reads
 * the logged user lazily and caches it in a volatile field until resetCache clears it. Getters
 * built on the profile fall back to an empty string or false when no user row is found.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import com.base.domain.entities.toMyM
import com.peldeto.bouser.mym.bo.UserContractMergeBO
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO
import com.peldeto.mmx.userprofile.implementation.dao.UserDAO

class DBUserDataSourceImpl( private val userDAO: UserDAO, private val userContractDAO: UserContractDAO): DBUserDataSource {

    @Volatile private var userEmail = ""

    @Synchronized
    override fun getUserEmail(): String {
        // An empty cache triggers a DAO read. If no user is logged in, the cache stays empty and
        // the next call reads again. Synchronized stops concurrent callers from both reading.
        if (userEmail.isEmpty()) {
            userEmail = userDAO.loggedUser ?: ""
        }
        return userEmail
    }

    override fun getUserData(): UserMyM? {
        val user  = userDAO.getUserData(getUserEmail())
        return user?.toMyM()
    }

    override fun getUserMobile(): String {
        // Each of these getters loads the whole user row again; nothing beyond the email is
        // cached.
        return getUserData()?.mobile ?: ""
    }

    override fun getUserPhone(): String {
        return getUserData()?.phone ?: ""
    }

    override fun getUserContract(vin: String, userContractType: String): UserContractBOMyM? {
        return userContractDAO.getContractByType(getUserEmail(), vin, userContractType)?.toMyM()
    }

    override fun isServiceActive(service: String): Boolean {
        return getUserData()?.getActiveServicesList()?.contains(service) ?: false
    }

    override suspend fun insertOrUpdateUser(userMyM: UserMyM) {
        return userDAO.insertOrUpdateUser(userMyM.toMMX())
    }

    override suspend fun login(userEmail: String) {
        userDAO.login(userEmail)
    }

    override suspend fun deleteUserContract(userEmail: String, vin: String) {
        return userContractDAO.deleteByUserAndVIN(userEmail, vin)
    }

    override suspend fun deleteByUserAndVIN(vin: String) {
        return userContractDAO.deleteByUserAndVIN(getUserEmail(), vin)
    }

    override suspend fun insertOrUpdate(contractList: List<UserContractMergeBO>) {
        return userContractDAO.insertOrUpdate(contractList)
    }

    /**
     * Logging out does not clear the cached email, so resetCache must also be called or
     * getUserEmail keeps returning the previous address.
     */
    override fun logout(userEmail: String) {
        userDAO.logout(userEmail)
    }

    override fun resetCache() {
        userEmail = ""
    }
}
