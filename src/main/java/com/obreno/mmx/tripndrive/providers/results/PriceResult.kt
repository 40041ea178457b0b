/*
 * Pairs a fuel price and an electric price, each of which may be null on its own.
 */
package com.obreno.mmx.tripndrive.providers.results

data class PriceResult(val priceFuel: Float?, val priceElectric: Float?)
