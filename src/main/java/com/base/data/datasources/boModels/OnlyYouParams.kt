/*
 * Carries five Boolean feature switches from JSON; the dotted keys are literal flat names, not
 * nested paths.
 */
package com.base.data.datasources.boModels

import com.google.gson.annotations.SerializedName

/**
 * Mutable, so flags can change after parsing.
 */
data class OnlyYouParams(

	@field:SerializedName("oly_you.enable")
	var isOnlyYouEnabled: Boolean,

	@field:SerializedName("rent.enable")
	var isRentEnabled: Boolean,

	@field:SerializedName("valet.enable")
	var isValetEnabled: Boolean,

	@field:SerializedName("privileges.enable")
	var isPrivilegesEnabled: Boolean,

	@field:SerializedName("accessories.enable")
	var isAccessoriesEnabled : Boolean
)
