package com.obreno.pims.authentUI.manager.model

import java.util.Date

/**
 * Model class containing some informations about PIMS token
 */
data class TokenCVS(var accessToken: String,
                    var refreshToken: String,
                    var idToken: String,
                    var scope: String,
                    var type: String,
                    var expiresIn: Int,
                    var creationDate: Long
) {

    /**
     * Check if the token has expired.
     *
     * @return Boolean
     */
    fun isExpired(): Boolean {
        // expiresIn is in seconds and creationDate in epoch milliseconds. For example,
        // creationDate 1_000_000 and expiresIn 3600 expire after 4_600_000 ms. Equality still
        // counts as not expired.
        return creationDate + expiresIn * MILLISECOND_TO_SECOND < Date().time
    }
}
