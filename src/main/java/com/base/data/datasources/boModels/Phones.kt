/*
 * Holds five optional phone strings, each bound to a capitalised JSON key.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * All default to null, allowing construction with no arguments.
 */
data class Phones(

	@field:SerializedName("PhoneAPV")
	val phoneAPV: String? = null,

	@field:SerializedName("PhoneNumber")
	val phoneNumber: String? = null,

	@field:SerializedName("PhonePR")
	val phonePR: String? = null,

	@field:SerializedName("PhoneVN")
	val phoneVN: String? = null,

	@field:SerializedName("PhoneVO")
	val phoneVO: String? = null
)
