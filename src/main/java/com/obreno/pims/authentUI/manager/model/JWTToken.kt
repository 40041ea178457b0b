/*
 * Wraps a decoded token payload and answers checks on it: expiry against the current clock or a
 * supplied date, audience and issuer matching, and subject and email lookup. The KEY_ constants
 * hold claim names matching Payload's serialized fields.
 */
package com.obreno.pims.authentUI.manager.model

import java.util.Date

const val KEY_SUB = "sub"
const val KEY_GIVEN_NAME = "given_name"
const val KEY_FAMILY_NAME = "family_name"
const val KEY_EMAIL = "email"
const val KEY_UPDATE_AT = "updated_at"
const val KEY_AUTH_TIME = "auth_time"
const val KEY_EXP = "exp"
const val KEY_HASH = "at_hash"
const val KEY_OPENID_CONNECT = "org.forgerock.openidconnect.ops"

class JWTToken(private val payload: Payload) {

    // expirationDate is in seconds, Date expects milliseconds
    fun isExpired(): Boolean = Date(payload.expirationDate.toLong() * 1000).before(Date())
    private fun isAUDValid(clientID: String): Boolean {
        // Only the first audience entry is compared against clientID.
        return payload.aud?.get(0) == clientID
    }

    private fun isISSValid(url: String): Boolean = payload.iss == url
    /**
     * Widening to Long before multiplying keeps large exp values from overflowing Int.
     */
    fun isExpValid(downloadTokenDate: Date): Boolean {
        return Date(payload.expirationDate.toLong() * 1000).before(downloadTokenDate)
    }

    fun isValid(clientId: String, url: String): Boolean {
        return isAUDValid(clientId) && isISSValid(url)
    }

    fun getCustomerID(): String {
        return payload.customerID
    }

    fun getEmail(): String? {
        return payload.email
    }
}
