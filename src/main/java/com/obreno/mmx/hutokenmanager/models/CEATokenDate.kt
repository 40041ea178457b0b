package com.obreno.mmx.hutokenmanager.models

/**
 * A CEA token with its expiration date in epoch milliseconds, cached per uin.
 */
data class CEATokenDate(
    val token: CEAToken,
    val expiration: Long
)
