package com.base.domain.repository

import com.peldeto.bouser.mym.bo.LoyaltyModel

/**
 * Interface that manage the loyalty data
 * */
interface LoyaltyRepository {

    /**
     *  This method is used to get the loyalty data
     *  @return loyaltyModel : object of LoyaltyModel
     * */
    fun getLoyaltyData(): LoyaltyModel?

    /**
     * This method is used for insert loyalty data
     * @param loyaltyModel: object of LoyaltyModel.
     * */
    suspend fun insertLoyaltyData(loyaltyModel: LoyaltyModel?)

    /**
     * This method is delete all the loyalty data
     * @return Int
     * */
    fun deleteLoyaltyData(): Int
}
