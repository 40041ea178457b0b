package com.obreno.mmx.foundation.tools

import com.obreno.mmx.foundation.extensions.hide

data class UserSession(
    var userLogin: String?,
    var environment: Environment?,
    var brand: Brand?,
    var tokens: MutableMap<String, String> = mutableMapOf(),
    var customerId: String?,
    var clientId: String?,
    var clientSecret: String?
) {

    /**
     * No-argument form: every field is null except tokens, which starts as a new empty map.
     */
    constructor() : this(null, null, null, mutableMapOf(), null, null, null)

    /**
     * Builds a log-friendly string where token values, clientId and clientSecret go through hide();
     * every other field is printed as is.
     */
    fun hideData(): String {
        return "userLogin: $userLogin, environment: $environment, brand: $brand, tokens: ${tokens.mapValues { it.value.hide() }}, customerId: $customerId, clientId: ${clientId?.hide()}, clientSecret: ${clientSecret?.hide()}"
    }

}
