/*
 * Supplies coroutine dispatchers through default methods that return the standard Dispatchers, so
 * an implementation can override any one of them and keep the rest.
 */
package com.obreno.mmx.carKey.utils

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

interface DispatcherProvider {
    fun default(): CoroutineDispatcher = Dispatchers.Default

    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun main(): CoroutineDispatcher = Dispatchers.Main

    fun unconfined(): CoroutineDispatcher = Dispatchers.Unconfined
}
