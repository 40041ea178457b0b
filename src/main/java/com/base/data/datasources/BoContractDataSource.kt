/*
 * Back-office base class that fetches ContractV2 for a VIN; refreshSamsCache is an Int, so the
 * subclass fixes which values it accepts.
 */
package com.base.data.datasources

import com.base.data.datasources.boModels.BOBaseDataSource
import com.base.data.datasources.boModels.ContractV2
import com.base.domain.entities.ResultEvent

abstract class BoContractDataSource : BOBaseDataSource() {
    abstract suspend fun getContracts(vin: String, refreshSamsCache: Int): ResultEvent<ContractV2>
}
