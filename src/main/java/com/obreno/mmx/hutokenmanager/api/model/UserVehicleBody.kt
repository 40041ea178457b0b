/*
 * Request body for the CEA token: optional vehicle data and a required version.
 */
package com.obreno.mmx.hutokenmanager.api.model

data class UserVehicleBody(
	val vehicle: String? = null,
	val version: Int
)
