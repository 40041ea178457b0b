package com.obreno.mmx.hutokenmanager.api.enums

/**
 * OAuth grant types of the RCZ token calls; sent lowercased ("password", "refresh_token").
 */
enum class GrantType {
    PASSWORD,
    REFRESH_TOKEN
}
