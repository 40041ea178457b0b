/*
 * Gson body for a password grant; grant_type defaults to the PASSWORD enum name, lowercased with
 * the default locale.
 */
package com.obreno.mmx.hutokenmanager.api.model

import com.google.gson.annotations.SerializedName
import com.obreno.mmx.hutokenmanager.api.enums.GrantType

import java.util.Locale

data class RCZRequestBody(


	@field:SerializedName(value = "password")
	val password: String?,

	@field:SerializedName(value = "grant_type")
	val grandType: String = GrantType.PASSWORD.name.lowercase(Locale.getDefault())

)
