/*
 * Stores, reads and deletes loyalty data through dbLoyaltyDataSource. Only insertLoyaltyData
 * suspends, so getLoyaltyData and deleteLoyaltyData run on whichever thread calls them. A null
 * model is passed to the insert as is.
 */
package com.base.data.repositories.impl

import com.base.data.datasources.DBLoyaltyDataSource
import com.base.domain.repository.LoyaltyRepository
import com.peldeto.bouser.mym.bo.LoyaltyModel

class LoyaltyRepositoryImpl(
    private val dbLoyaltyDataSource: DBLoyaltyDataSource
) : LoyaltyRepository {
    override suspend fun insertLoyaltyData(loyaltyModel: LoyaltyModel?) {
        dbLoyaltyDataSource.insertLoyaltyData(loyaltyModel)
    }

    override fun getLoyaltyData(): LoyaltyModel? {
        return dbLoyaltyDataSource.getLoyaltyData()
    }

    override fun deleteLoyaltyData(): Int {
        return dbLoyaltyDataSource.deleteLoyaltyData()
    }
}
