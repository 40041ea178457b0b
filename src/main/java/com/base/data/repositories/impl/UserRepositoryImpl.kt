/*
 * Implements the domain user repository by delegating to a local database source for stored user
 * data, session and contracts, and to BoUserDataSource for remote user info. Only the remote fetch
 * adds logic: before the request, it works out a CGU validation timestamp from the argument or
 * from stored preferences.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.BoUserDataSource
import com.base.data.datasources.ResourcesDataSource
import com.base.data.datasources.boModels.UserInfoV2
import com.base.data.datasources.db.DBUserDataSource
import com.base.data.datasources.db.DBUserPreferenceDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.UserContractBOMyM
import com.base.domain.entities.UserMyM
import com.base.domain.repository.UserRepository
import java.util.Date

class UserRepositoryImpl (private val dbUserDataSource: DBUserDataSource,
                          private val boUserDataSource: BoUserDataSource,
                          private val dBUserPreferenceDataSource: DBUserPreferenceDataSource,
                          private val resourcesDataSource: ResourcesDataSource): UserRepository {

    override fun getUserEmail(): String {
        return dbUserDataSource.getUserEmail()
    }

    override fun resetCache() {
        dbUserDataSource.resetCache()
    }

    override fun getUserData(): UserMyM? {
        return dbUserDataSource.getUserData()
    }

    /**
     * An explicit date is turned into whole epoch seconds by integer division of its milliseconds,
     * so a Date of 5_500 ms becomes the string "5" and is then passed on as 5L.
     */
    override suspend fun getUserDataFromBO(
        vin: String?,
        refreshSamsCache: Int,
        dateCGUValidated: Date?,
        oid: String?
    ): ResultEvent<UserInfoV2> {

        // Falls back to the stored per-country CGU validation date (epoch seconds)
        val cgVdValidationDate =
            dateCGUValidated?.let { (it.time / 1000).toString() } ?: kotlin.run {
                // The preference key is built from the current country, so with country FR the
                // lookup reads PARAM_CGU_VALIDATION_DATE_FR and uses whatever that preference
                // holds.
                dBUserPreferenceDataSource.getUserPreference(
                    "PARAM_CGU_VALIDATION_DATE_" + resourcesDataSource.getCountry()
                )
            }

        // Both sources of the timestamp go through toLongOrNull, so a value that is null or not a
        // plain integer string reaches the Bo source as null instead of throwing.
        return boUserDataSource.getUserData(
            vin, refreshSamsCache,
            cgVdValidationDate?.toLongOrNull(),
            oid
        )

    }

    override fun getUserMobile(): String? {
        return dbUserDataSource.getUserMobile()
    }

    override fun getUserPhone(): String? {
        return dbUserDataSource.getUserPhone()
    }

    override fun getUserContract(vin: String, userContractType: String): UserContractBOMyM? {
        return dbUserDataSource.getUserContract(vin, userContractType)
    }

    override fun isServiceActive(service: String): Boolean {
        return dbUserDataSource.isServiceActive(service)
    }

    override suspend fun insertOrUpdateUser(userMyM: UserMyM) {
        dbUserDataSource.insertOrUpdateUser(userMyM)
    }

    override suspend fun login(userEmail: String) {
        dbUserDataSource.login(userEmail)
    }

    override suspend fun deleteUserContract(userEmail: String, vin: String) {
        dbUserDataSource.deleteUserContract(userEmail, vin)
    }

    override fun logout(userEmail: String) {
        dbUserDataSource.logout(userEmail)
    }
}
