/*
 * Holds optional name, code and contact strings read from JSON keys prefixed with PDV.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class PDVImporter(

	@field:SerializedName("PDVName")
	val pDVName: String? = null,

	@field:SerializedName("PDVCode")
	val pDVCode: String? = null,

	@field:SerializedName("PDVContact")
	val pDVContact: String? = null
)
