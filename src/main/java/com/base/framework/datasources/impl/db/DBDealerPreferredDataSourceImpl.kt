/*
 * Maps domain dealer and business-type values to the DAO's model and stores preferred dealers per
 * user. Overloads without an email use the current user from DBUserDataSource. Those with an email
 * use the caller's value as given.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBDealerPreferredDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.DealerMYM
import com.base.domain.entities.EnumBusinessMYM
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness
import com.peldeto.mmx.userprofile.implementation.dao.DealerPreferredDAO

class DBDealerPreferredDataSourceImpl(private val dealerPreferredDAO: DealerPreferredDAO,
                                      private val dbUserDataSource: DBUserDataSource): DBDealerPreferredDataSource {

    /**
     * Takes the first APV dealer in the order the DAO lists them. A null list, an empty list or a
     * null phone number all end at the elvis and yield an empty string.
     */
    override fun getDealerPhoneNumberAPV(): String? = dealerPreferredDAO.listUserPreferredDealers(
            dbUserDataSource.getUserEmail(), EnumBusiness.APV)?.takeIf { it.isNotEmpty() }?.let {
        it[0].phoneNumber
    }?: ""

    override suspend fun deleteUserPreferredDealersByType(type: EnumBusinessMYM) {
        dealerPreferredDAO.deleteUserPreferredDealersByType(dbUserDataSource.getUserEmail(), type.toMMX())
    }

    override fun getPreferredDealers(userEmail: String, type: EnumBusinessMYM): MutableList<DealerBO> {
        return dealerPreferredDAO.listUserPreferredDealers(userEmail,type.toMMX())
    }

    /**
     * Unlike the single-argument overload below, this one does not return the DAO's result.
     */
    override suspend fun addUserPreferredDealer(userEmail: String?, dealerMYM: DealerMYM) {
        dealerPreferredDAO.addUserPreferredDealer(userEmail,dealerMYM.toMMX())
    }

    override suspend fun removeUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dealerPreferredDAO.removeUserPreferredDealer(dbUserDataSource.getUserEmail(), dealer.toMMX())
    }

    override suspend fun deleteUserPreferredDealersByType(userEmail: String?, type: EnumBusinessMYM) {
        dealerPreferredDAO.deleteUserPreferredDealersByType(userEmail, type.toMMX())
    }

    override suspend fun addUserPreferredDealer(dealer: DealerMYM): Boolean {
        return dealerPreferredDAO.addUserPreferredDealer(dbUserDataSource.getUserEmail(), dealer.toMMX())
    }}
