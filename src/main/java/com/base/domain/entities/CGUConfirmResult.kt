/*
 * Gson maps the JSON field "success" onto a nullable Success value.
 */
package com.base.domain.entities

import com.google.gson.annotations.SerializedName

data class CGUConfirmResult(

	@field:SerializedName("success")
	val success: Success?
)
