/*
 * Supplies coroutine dispatchers through methods whose defaults return the standard Dispatchers,
 * letting an implementation override any one while keeping the rest.
 */
package com.obreno.mmx.foundation.tools

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
    fun main(): CoroutineDispatcher = Dispatchers.Main
    fun default(): CoroutineDispatcher = Dispatchers.Default
    fun io(): CoroutineDispatcher = Dispatchers.IO
    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
