/*
 * Gson model for one vehicle entry. Each property reads the JSON key named in its annotation, and
 * all are nullable, so a missing key leaves that property null.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class VehiclesItem(

	@field:SerializedName("short_label")
	val shortLabel: String? = null,

	@field:SerializedName("warranty_start_date")
	val warrantyStartDate: String? = null,

	@field:SerializedName("success")
	val success: Boolean? = null,

	@field:SerializedName("vin")
	val vin: String? = null,

	@field:SerializedName("lcdv")
	val lcdv: String? = null,

	@field:SerializedName("oid_en_command")
	val oid: String? = null,

	@field:SerializedName("command")
	val command: String? = null
)
