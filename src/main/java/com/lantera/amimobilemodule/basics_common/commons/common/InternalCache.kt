package com.lantera.amimobilemodule.basics_common.commons.common

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.joda.time.DateTime
import timber.log.Timber

class InternalCache {

    /**
     * timestamp is epoch milliseconds; data always holds a List, since single values are stored
     * wrapped in a one-element list.
     */
    data class CacheBundle(val timestamp: Long, val data: Any?)

    @PublishedApi
    internal val memoryCacheMap = HashMap<String, CacheBundle>()

    /**
     * Clear cache for a given [tag].
     */
    fun clearCache(context: Context, tag: String) {
        /**
         * Both the value and its timestamp key are removed, and the memory copy too, so the next
         * read cannot return the stale entry.
         */
        context
            .getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE).edit()
            .remove(CACHE_KEY_TIMESTAMP_PREFIX + tag)
            .remove(tag)
            .apply()
        memoryCacheMap.remove(tag)
        Timber.d("internal cache cleared for [$tag]")
    }

    /**
     * Clear all saved cache.
     */
    fun clearAllCache(context: Context) {
        context
            .getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE).edit()
            .clear()
            .apply()
        memoryCacheMap.clear()
        Timber.d("internal cache ALL cleared")
    }

    /**
     * Returns the cached value for [tag] if it is not older than [elapsed]. Otherwise the [source]
     * call is executed and its value is cached and returned. If the [source] call fails, the
     * outdated cached value is returned when [forceFallback] is set.
     *
     * @param context Reference context.
     * @param tag Tag under which the value will be saved.
     * @param elapsed Cache validity duration in milliseconds.
     * @param forceFallback Use the outdated cached value if the [source] call fails.
     * @param source Asynchronous function that returns the value to cache and return.
     */
    suspend inline fun <reified T> applyCacheFallback(
        context: Context,
        tag: String,
        elapsed: Long = Long.MAX_VALUE,
        forceFallback: Boolean = false,
        source: suspend  () -> T
    ): T {
        // Lazy so a memory hit never builds the Moshi adapter or opens preferences.
        val jsonAdapter by lazy {
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                .adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java))
        }
        val preferences by lazy {
            context.getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE)
        }
        val bundle = when {
            // Unchecked cast: a tag must always be used with the same T, or the mismatch only
            // surfaces when elements are read.
            memoryCacheMap.containsKey(tag) -> memoryCacheMap[tag]!!.let { it.timestamp to it.data as List<T> }
                .also { Timber.d("internal cache value for [$tag] loaded from memory") }
            else -> preferences
                .getString(tag, null)
                ?.let { jsonAdapter.fromJson(it) }
                ?.let { bundle ->
                    val currentTimestamp = preferences.getLong(CACHE_KEY_TIMESTAMP_PREFIX  + tag, -1L)
                    // A missing timestamp is kept as -1, which fails the freshness check, so such
                    // a value can only serve as a fallback.
                    memoryCacheMap[tag] = CacheBundle(currentTimestamp, bundle)
                    return@let currentTimestamp to bundle
                }.also { Timber.d("internal cache value for [$tag] loaded from preferences") }
                ?: (-1L to null)
        }
        val returnValue: List<T>? = bundle.second
        // With the default elapsed of Long.MAX_VALUE a stored value never expires; stored at 1000
        // ms with elapsed 60000, it is stale from 61000 ms.
        if (bundle.first >= 0
            && returnValue != null
            && DateTime.now().millis - bundle.first < elapsed
        ) {
            Timber.d("internal cache value for [$tag] returned")
            // Unwraps the one-element list written on save.
            return returnValue.first()
        }
        // The return inside runCatching leaves the whole function on success; only a failing
        // source reaches onFailure.
        runCatching {
            return source().apply {
                // Wrapping in a list lets both functions share one List<T> storage format.
                val values = listOf(this)
                Timber.d("internal cache value for [$tag] saved")
                // Preferences and memory receive the same timestamp.
                DateTime.now().millis.also {
                    preferences.edit()
                        .putLong(CACHE_KEY_TIMESTAMP_PREFIX + tag, it)
                        .putString(tag, jsonAdapter.toJson(values))
                        .apply()
                    memoryCacheMap[tag] = CacheBundle(it, values)
                }
            }
        }
        .onFailure {
            // Rethrows when nothing is cached or no fallback was requested; otherwise the stale
            // value is used.
            if (returnValue == null || !forceFallback)
                throw it
            else
                Timber.d("internal cache value for [$tag] returned as fallback")
        }
        // Reached only after a caught failure with a cached value, so the value is non-null here.
        return returnValue!!.first()
    }

    /**
     * Returns the cached list for [tag] if it is not older than [elapsed]. Otherwise the [source]
     * call is executed and its list is cached and returned. If the [source] call fails, the
     * outdated cached list is returned when [forceFallback] is set.
     *
     * @param context Reference context.
     * @param tag Tag under which the value will be saved.
     * @param elapsed Cache validity duration in milliseconds.
     * @param forceFallback Use the outdated cached value if the [source] call fails.
     * @param source Asynchronous function that returns the value to cache and return.
     */
    suspend inline fun <reified T> applyCacheListFallback(
        context: Context,
        tag: String,
        elapsed: Long = Long.MAX_VALUE,
        forceFallback: Boolean = false,
        source: suspend  () -> List<T>
    ): List<T> {
        val jsonAdapter by lazy {
            Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
                .adapter<List<T>>(Types.newParameterizedType(List::class.java, T::class.java))
        }
        val preferences by lazy {
            context.getSharedPreferences(CACHE_PREF_NAME, Context.MODE_PRIVATE)
        }
        val bundle = when {
            memoryCacheMap.containsKey(tag) -> memoryCacheMap[tag]!!.let { it.timestamp to it.data as List<T> }
                .also { Timber.d("internal cache value for [$tag] loaded from memory") }
            else -> preferences
                .getString(tag, null)
                ?.let { jsonAdapter.fromJson(it) }
                ?.let { bundle ->
                    val currentTimestamp = preferences.getLong(CACHE_KEY_TIMESTAMP_PREFIX  + tag, -1L)
                    memoryCacheMap[tag] = CacheBundle(currentTimestamp, bundle)
                    return@let currentTimestamp to bundle
                }.also { Timber.d("internal cache value for [$tag] loaded from preferences") }
                ?: (-1L to null)
        }
        val returnValue: List<T>? = bundle.second
        if (bundle.first >= 0
            && returnValue != null
            && DateTime.now().millis - bundle.first < elapsed
        ) {
            Timber.d("internal cache value for [$tag] returned")
            // Lists are stored as-is, so no unwrapping is needed.
            return returnValue
        }
        runCatching {
            return source().apply {
                Timber.d("internal cache value for [$tag] saved")
                DateTime.now().millis.also {
                    preferences.edit()
                        .putLong(CACHE_KEY_TIMESTAMP_PREFIX + tag, it)
                        .putString(tag, jsonAdapter.toJson(this))
                        .apply()
                    memoryCacheMap[tag] = CacheBundle(it, this)
                }
            }
        }
        .onFailure {
            if (returnValue == null || !forceFallback)
                throw it
            else
                Timber.d("internal cache value for [$tag] returned as fallback")
        }
        return returnValue!!
    }

    companion object {
        /**
         * Timestamps share this file under a prefixed key, e.g. tag "user" becomes
         * "timestamp_user".
         */
        const val CACHE_PREF_NAME = "INTERNAL_CACHE_PREFERENCES"
        const val CACHE_KEY_TIMESTAMP_PREFIX = "timestamp_"
    }
}
