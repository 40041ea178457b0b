/*
 * Repository side of the Kuantic page's settings: each getter passes straight to the data source,
 * unchanged and uncached.
 */
package com.peldeto.mym.vehicle.data.repository.impl

import com.peldeto.mym.vehicle.data.datasources.impl.B9EDataSource
import com.peldeto.mym.vehicle.domain.repository.B9ERepository

class B9ERepositoryImpl(private val b9EDataSource: B9EDataSource) : B9ERepository {
    override fun getBaseKuanticUrl(): String? = b9EDataSource.getBaseKuanticUrl()
    override fun getLanguage(): String? = b9EDataSource.getLanguage()
}
