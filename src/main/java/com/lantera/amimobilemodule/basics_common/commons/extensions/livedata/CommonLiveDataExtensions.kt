package com.lantera.amimobilemodule.basics_common.commons.extensions.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe

/**
 * Aggregates multiple LiveData sources into a single LiveData.
 * Triggers updates whenever any source LiveData emits a new value.
 *
 * @param n The LiveData sources to aggregate.
 * @return A LiveData that emits values from the provided sources.
 */
fun <A : Any> aggregateLiveData(
    vararg n: LiveData<A>,
): LiveData<A> = MediatorLiveData<A>().apply {
    n.forEach {
        // Passing the same LiveData twice makes addSource throw, because it is registered again
        // with a different observer.
        addSource(it) { value ->
            setValue(value)
        }
    }
}

/**
 * Filters the values emitted by the LiveData based on a given predicate.
 *
 * @param predicate A function that takes the LiveData value and returns true
 *                  if the value should be emitted, otherwise false.
 * @return A LiveData that only emits values that pass the predicate.
 */
fun <T> LiveData<T>.filter(predicate: (T) -> Boolean): LiveData<T> = MediatorLiveData<T>().apply {
    addSource(this@filter, object : Observer<T> {
        override fun onChanged(value: T) {
            // A rejected value leaves the previous output in place.
            if (predicate(value)) {
                setValue(value)
            }
        }
    })
}

/**
 * Skips the first emitted value of the LiveData.
 *
 * @return A MutableLiveData that ignores the first value.
 */
fun <T> LiveData<T>.ignoreFirst(): MutableLiveData<T> = MediatorLiveData<T>().apply {
    // The flag belongs to each returned instance. The first value dropped is often the source's
    // current value, delivered on activation.
    var isFirst = true
    addSource(this@ignoreFirst) { value ->
        if (isFirst) {
            isFirst = false
        } else {
            setValue(value)
        }
    }
}

/**
 * Converts a MutableLiveData into a LiveData that acts as a publisher.
 * The output LiveData emits values only once and resets the source to null after each emission.
 *
 * @return A LiveData that emits non-null values.
 */
fun <T> MutableLiveData<T>.toPublisher(): LiveData<T> {

    val distinct = MediatorLiveData<T>().apply {
        addSource(this@toPublisher, object : Observer<T?> {
            override fun onChanged(value: T?) {
                // Nulls are skipped, including the one written by the reset below.
                if (value != null) {
                    setValue(value)
                }
            }
        })
    }

    // The map clears the source after relaying each value. The null that this writes comes back
    // through the observer above and is dropped there, so each value reaches subscribers once.
    return distinct.map { value ->
        this.value = null // Reset source
        value
    }
}

/**
 * Combines two LiveData sources and emits a Pair of values if the provided predicate passes.
 * Either value is null until its source has emitted.
 *
 * @param a The first LiveData source.
 * @param b The second LiveData source.
 * @param predicate A function to determine if the pair of values should be emitted.
 * @return A LiveData that emits a Pair of values from the two sources when they satisfy the predicate.
 */
fun <A : Any, B : Any> zipLiveData(
    a: LiveData<A>,
    b: LiveData<B>,
    predicate: (A?, B?) -> Boolean,
): LiveData<Pair<A?, B?>> {
    val result = MediatorLiveData<Pair<A?, B?>>()
    // These stay null until their source emits, and the predicate sees them that way.
    var lastA: A? = null
    var lastB: B? = null

    fun update() {
        if (predicate(lastA, lastB)) {
            result.value = lastA to lastB
        }
    }

    result.addSource(a) { value ->
        lastA = value
        update()
    }
    result.addSource(b) { value ->
        lastB = value
        update()
    }

    return result
}

/**
 * Combines an array of LiveData sources and emits a Map of their values if the optional predicate passes.
 *
 * @param input The array of LiveData sources to combine.
 * @param predicate An optional function to evaluate if the current Map should be emitted (default is true).
 * @return A LiveData that emits a Map of values from the input sources when the predicate is satisfied.
 */
fun <T> zipLiveData(
    vararg input: LiveData<T>,
    predicate: ((Map<Int, T>) -> Boolean)? = null,
): LiveData<Map<Int, T>> {
    val result = MediatorLiveData<Map<Int, T>>()

    val internalResultList = hashMapOf<Int, T>()
    fun update() {
        // The copy keeps emitted maps from changing on later updates.
        val resultMap = internalResultList.toMap()
        if (predicate?.invoke(resultMap).safe(true)) {
            result.value = resultMap
        }
    }

    // The key is the source's position in the vararg. A source that has not emitted yet has no
    // key, so early maps hold fewer entries than there are sources.
    input.forEachIndexed { index: Int, sourceLiveData: LiveData<T> ->
        result.addSource(sourceLiveData) { value ->
            internalResultList[index] = value
            update()
        }
    }

    return result
}

/**
 * Combines an array of LiveData sources and emits a Map of their values once every value
 * in the Map is non-null and the optional predicate passes.
 *
 * @param input The array of LiveData sources to combine.
 * @param predicate An optional function to evaluate if the current Map should be emitted (default is true).
 * @return A LiveData that emits a Map of values from the input sources when the predicate is satisfied.
 */
fun <T> combineLatest(
    vararg input: LiveData<T>,
    predicate: ((Map<Int, T>) -> Boolean)? = null,
): LiveData<Map<Int, T>> {
    // A source that has not emitted has no entry, so the null check covers only the sources seen
    // so far.
    return zipLiveData(
        *input,
        predicate = { resultMap ->
            val containsValue = resultMap.all { it.value != null } && predicate?.invoke(resultMap).safe(true)
            (containsValue)
        }
    )
}
