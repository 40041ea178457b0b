package com.obreno.mmx.foundation.userSession.model

/**
 * A CEA token with its expiration date in epoch milliseconds, stored per uin.
 */
data class CEATokenDate(
    val token: Any?,
    val expiration: Long
)
