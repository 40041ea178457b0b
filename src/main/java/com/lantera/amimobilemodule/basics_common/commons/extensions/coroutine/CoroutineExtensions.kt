/*
 * Provides coroutine and Flow helpers: a counting ticker, an all-true combiner, retry with capped
 * exponential backoff, throttling, suspending waits for a matching value and concurrent mapping.
 * The helpers share no state, and the throttle keeps its last emit time inside the flow builder,
 * so each collector gets its own.
 */
package com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber

/**
 * Emits an increasing tick count (starting at 1) every [period] milliseconds,
 * after waiting [initialDelay] milliseconds.
 */
fun tickerFlow(
    period: Long,
    initialDelay: Long = 0
): Flow<Int> = flow {
    delay(initialDelay)
    var count = 0
    // Runs until the collector cancels, and because emit suspends while the value is handled,
    // ticks are period plus handling time apart.
    while (true) {
        emit(++count)
        delay(period)
    }
}

fun combineConditionsFlow(vararg conditionFlows: Flow<Boolean>): Flow<Boolean> {
    // Emits nothing until every source has emitted once.
    return combine(*conditionFlows) { conditions ->
        conditions.all { it }
    }
}

fun <T> T.wrapToFlow() =  flowOf(this)

suspend fun <T> retry(
    times: Int = Int.MAX_VALUE,
    initialDelay: Long = 100, // 0.1 second
    maxDelay: Long = 1000, // 1 second
    factor: Double = 2.0,
    block: suspend (lastTryCount:Int) -> T): T
{
    var currentDelay = initialDelay
    // Failures are logged and then delayed; with the defaults, waits run 100, 200, 400 and 800 ms,
    // then stay at 1000.
    repeat(times - 1) {
        try {
            return block(it)
        } catch (e: Throwable) {
            Timber.d("retry :: $it :: ${e.stackTraceToString()}")
        }
        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }
    // This attempt is unguarded, so its exception reaches the caller; with times = 1 only this
    // call runs, with index 0.
    return block(times - 1) // last attempt
}

/**
 * Returns a flow that emits a value of the original flow only if at least
 * [periodMillis] milliseconds have passed since the previously emitted value;
 * other values are dropped.
 */
public fun <T> Flow<T>.throttleFirst(periodMillis: Long): Flow<T> {
    require(periodMillis > 0) { "period should be positive" }
    return flow {
        // Starting at 0 lets the first value pass, and the window counts from the last emitted
        // value, not the last received one.
        var lastTime = 0L
        collect { value ->
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastTime >= periodMillis) {
                lastTime = currentTime
                emit(value)
            }
        }
    }
}

suspend fun <T> StateFlow<T>.conditionalAwait(condition: (T) -> Boolean): T {
    // A current value that already matches returns without suspending.
    return if (condition(value)) {
        return value
    } else {
        return first { condition(it) }
    }
}

suspend fun <T> Flow<T>.conditionalAwait(condition: (T) -> Boolean): T {
    return first { condition(it) }
}

public suspend fun <T, R> Iterable<T>.parallelMap(transform: suspend (T) -> R): List<R> = coroutineScope {
    // Results keep input order, and one failing transform cancels the rest and rethrows.
    map { item -> async { transform.invoke(item) } }.awaitAll()
}

public suspend fun <T, R> Iterable<T>.parallelMapIndexed(transform: suspend (index: Int, T) -> R): List<R> = coroutineScope {
    mapIndexed { index, item -> async { transform.invoke(index, item) } }.awaitAll()
}

public suspend fun <T, R, C : MutableCollection<in R>> Iterable<T>.parallelMapTo(destination: C, transform: suspend (T) -> R): C =
    destination.apply { addAll(parallelMap(transform)) }

suspend fun <K, V, R> Map<K, V>.parallelMap(transform: suspend (Map.Entry<K, V>) -> R): List<R> = entries.parallelMap(transform)

fun <T : Any> Flow<T?>.notNull() : Flow<T> = this.filter { it != null }.map {it!!}
