/*
 * Holds a required Double amount with its period type and currency.
 */
package com.base.data.datasources.boModels

data class Price(
    val periodType: String,
    val price: Double,
    val currency: String
)
