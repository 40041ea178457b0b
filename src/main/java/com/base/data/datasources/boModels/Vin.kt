/*
 * Gson model that wraps one vehicle identifier, read from the uppercase VIN key.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Vin(

	@field:SerializedName("VIN")
	val vin: String
)
