/*
 * Gson model for two optional strings, read from the Private and Public keys.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

data class Websites(

	@field:SerializedName("Private")
	val private: String? = null,

	@field:SerializedName("Public")
	val public: String? = null
)
