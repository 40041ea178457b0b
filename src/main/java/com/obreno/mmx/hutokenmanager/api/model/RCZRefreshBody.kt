/*
 * Gson body for a refresh-token grant; grant_type defaults to the REFRESH_TOKEN enum name,
 * lowercased with the default locale.
 */
package com.obreno.mmx.hutokenmanager.api.model

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.hutokenmanager.api.enums.GrantType

import java.util.Locale

data class RCZRefreshBody(
	@field:SerializedName("refresh_token")
	val refreshToken: String?,
	/** grand type  */
	@field:SerializedName("grant_type")
	val grandType: String = GrantType.REFRESH_TOKEN.name.lowercase(Locale.getDefault())
)
