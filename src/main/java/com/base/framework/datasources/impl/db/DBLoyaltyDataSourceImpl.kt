/*
 * Passes loyalty reads, writes and deletes straight to the shared LoyaltyDAO.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.DBLoyaltyDataSource
import com.peldeto.bouser.mym.bo.LoyaltyModel
import com.peldeto.bouser.mym.dao.LoyaltyDAO

/**
 * A null model is not stored.
 */
class DBLoyaltyDataSourceImpl(private val loyaltyDAO: LoyaltyDAO) : DBLoyaltyDataSource {

    override suspend fun insertLoyaltyData(loyaltyModel: LoyaltyModel?) {
        loyaltyModel?.let { loyaltyDAO.insertOrUpdate(it) }
    }

    /**
     * No caching here: each call asks the DAO again.
     */
    override fun getLoyaltyData(): LoyaltyModel? = loyaltyDAO.getLoyaltyData()

    override fun deleteLoyaltyData(): Int = loyaltyDAO.deleteLoyaltyData()
}
