/*
 * Declares suspending calls for five request verbs, each taking a request and token type and
 * returning a response typed by the caller.
 */
package com.obreno.mmx.foundation.networkManager

import com.obreno.mmx.foundation.tools.TokenType

interface NetworkInterface {
    suspend fun <T> delete(request: NetworkRequest, tokenType: TokenType): NetworkResponse<out T>
    suspend fun <T> get(request: NetworkRequest, tokenType: TokenType): NetworkResponse<out T>
    suspend fun <T> patch(request: NetworkRequest, tokenType: TokenType): NetworkResponse<out T>
    suspend fun <T> post(request: NetworkRequest, tokenType: TokenType): NetworkResponse<out T>
    suspend fun <T> update(request: NetworkRequest, tokenType: TokenType): NetworkResponse<out T>
}
