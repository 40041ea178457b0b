/*
 * Contract for storing one dealer detail record and reading it back without a key.
 */
package com.base.data.datasources.db

import com.peldeto.bouser.mym.bo.DealerExtraBO

interface DBDealerDetailDataSource {
    suspend fun insertDealerDetails(dealer: DealerExtraBO): Boolean
    suspend fun getDealerDetail(): DealerExtraBO?
}
