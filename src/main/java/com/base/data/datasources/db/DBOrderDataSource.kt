/*
 * Reads the stored order for a VIN and type, or null.
 */
package com.base.data.datasources.db

import com.base.domain.entities.OrderBOMyM

interface DBOrderDataSource {
    fun getOrder(vin: String, type : String): OrderBOMyM?
}
