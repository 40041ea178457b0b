/*
 * Passes dealer extra details straight to DealerDetailsDAO. The read takes no key and returns
 * whatever single record the DAO gives, or null.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBDealerDetailDataSource
import com.peldeto.bouser.mym.bo.DealerDetailsDAO
import com.peldeto.bouser.mym.bo.DealerExtraBO

class DBDealerDetailDataSourceImpl(private val dealerDetailsDAO: DealerDetailsDAO) : DBDealerDetailDataSource {

    override suspend fun insertDealerDetails(dealer: DealerExtraBO): Boolean {
        return dealerDetailsDAO.insertOrUpdate(dealer)
    }

    override suspend fun getDealerDetail(): DealerExtraBO? {
        return dealerDetailsDAO.getDealerExtraBO()
    }
}
