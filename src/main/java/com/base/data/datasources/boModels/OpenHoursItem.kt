/*
 * Holds an optional type and label read from capitalised JSON keys.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class OpenHoursItem(

	@field:SerializedName("Type")
	val type: String? = null,

	@field:SerializedName("Label")
	val label: String? = null
)
