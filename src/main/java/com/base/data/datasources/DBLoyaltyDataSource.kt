package com.base.data.datasources

import com.peldeto.bouser.mym.bo.LoyaltyModel

/**
 * The user's loyalty data kept in the local database.
 */
interface DBLoyaltyDataSource {
    suspend fun insertLoyaltyData(loyaltyModel: LoyaltyModel?)
    fun getLoyaltyData(): LoyaltyModel?
    fun deleteLoyaltyData(): Int
}
