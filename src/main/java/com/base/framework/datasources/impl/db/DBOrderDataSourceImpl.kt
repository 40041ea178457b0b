/*
 * Reads one order for the current user's email, a VIN and an order type. The DAO row is converted
 * to the domain model, and no row gives null.
 */
package com.base.framework.datasources.impl.db

import com.base.data.datasources.db.DBOrderDataSource
import com.base.data.datasources.db.DBUserDataSource
import com.base.domain.entities.OrderBOMyM
import com.base.domain.entities.toMym
import com.peldeto.mmx.userprofile.implementation.dao.OrderDAO

class DBOrderDataSourceImpl(private val orderDAO: OrderDAO,
                            private val dbUserDataSource: DBUserDataSource) : DBOrderDataSource{
    override fun getOrder(vin: String, type : String): OrderBOMyM? {
        return orderDAO.getByType(dbUserDataSource.getUserEmail(), vin, type)?.toMym()
    }
}
