/*
 * Gson shape of a back-office error body: nested message and status code.
 */
package com.base.framework.network

data class Error(
    val error: ErrorMessage,
    val status: Int
)
