/*
 * Groups a user email, an order and an order id; every field defaults to null.
 */
package com.base.domain.entities

data class OrderSuccessEventData(
    var userEmail: String? = null,
    var orderBO: OrderBOMyM? = null,
    var orderId: String? = null

)
