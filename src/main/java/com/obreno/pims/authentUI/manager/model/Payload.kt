/*
 * Holds the claims of a decoded token as Gson-mapped fields, which JWTToken reads for expiry,
 * audience, issuer, subject and email.
 */
package com.obreno.pims.authentUI.manager.model

import com.google.gson.annotations.SerializedName

/**
 * SerializedName maps snake_case and dotted JSON keys to property names; only customerID (sub) and
 * expirationDate (exp, in seconds) are non-nullable.
 */
data class Payload(
    @SerializedName("at_hash") val atHash: String? = null,
    @SerializedName("sub") val customerID: String,
    val tokenName: String? = null,
    val iss: String? = null,
    @SerializedName("given_name") val givenName: String? = null,
    val aud: List<String>? = null,
    @SerializedName("org.forgerock.openidconnect.ops") val openIdConnect: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null,
    val azp: String? = null,
    @SerializedName("auth_time") val authTime: Int? = null,
    val realm: String? = null,
    @SerializedName("exp") val expirationDate: Int,
    val tokenType: String? = null,
    val iat: Int? = null,
    @SerializedName("family_name") val familyName: String? = null,
    @SerializedName("email") val email: String? = null,
)
