/*
 * Pairs a nullable type string with a token that defaults to empty.
 */
package com.base.framework.datasources.impl.pims.models

data class TokenResult(
    var type: String? = null,
    var token: String? = ""
)
