/*
 * Pairs a username with a type string; both are nullable, null by default and reassignable.
 */
package com.base.framework.datasources.impl.pims.models

data class UsernameResponse(
    var type: String? = null,
    var username: String? = null
)
