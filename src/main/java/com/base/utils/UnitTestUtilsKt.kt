/*
 * Test helper that blocks until a LiveData emits, returning the first value seen after observing
 * or throwing TimeoutException once the wait expires.
 */
@file:JvmName("UnitTestUtilsKt")

package com.base.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

fun <T> LiveData<T>.getOrAwaitValue(
    time: Long = 5, timeUnit: TimeUnit = TimeUnit.SECONDS,
    afterObserve: () -> Unit = {}
): T {
    var data: T? = null
    val latch = CountDownLatch(1)
    val observer = object : Observer<T> {
        override fun onChanged(value: T) {
            data = value
            latch.countDown()
            this@getOrAwaitValue.removeObserver(this)
        }
    }

    // observeForever needs no lifecycle owner; a LiveData already holding a value delivers it at
    // once, releasing the latch.
    this.observeForever(observer)

    try {
        // afterObserve runs after the observer is attached, so a value it triggers is caught.
        afterObserve.invoke()
        if (!latch.await(time, timeUnit)) {
            throw TimeoutException("LiveData value was never set.")
        }

    } finally {
        // Removing again in finally detaches the observer after a timeout too.
        this.removeObserver(observer)
    }

    @Suppress("UNCHECKED_CAST")
    return data as T
}
