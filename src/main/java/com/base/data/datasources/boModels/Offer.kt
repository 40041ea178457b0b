/*
 * Pairs a Price value with a pricing model string, both required.
 */
package com.base.data.datasources.boModels

data class Offer(
    val price: Price,
    val pricingModel: String
)
