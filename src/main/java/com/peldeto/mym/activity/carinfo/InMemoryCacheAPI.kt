package com.peldeto.mym.activity.carinfo

import com.peldeto.bouser.mym.bo.PlaylistBO
import com.peldeto.logger.MyMLogger
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap

/**
 * In memory cache API
 * Single ton implementation.
 */
class InMemoryCacheAPI private constructor() : Cache {
    private var cache: ConcurrentHashMap<String, SoftReference<CacheObject>>?

    private object HOLDER {
        val INSTANCE = InMemoryCacheAPI()
    }

    /**
     * Sets value for the key.
     * <br></br>
     * @param key
     * *                  a unique value used to calculate storage key
     * *
     * @param value
     * *                  an object to cache; a null value removes the key
     */
    override fun add(key: String?, value: List<PlaylistBO>?) {
        // Expired entries are purged on every call except clear(), so the map does not keep
        // growing with stale lists.
        cleanExpiredEntries()
        if (key != null) {
            if (value != null) {
                val expiryTime = System.currentTimeMillis() + PERIOD_CACHE_TIME
                // Held by a SoftReference, so the list can be dropped under memory pressure before
                // its two hours are up.
                cache!![key] = SoftReference(CacheObject(value, expiryTime))
            } else {
                cache!!.remove(key)
            }
        }
    }

    /**
     * Removes cached key.
     * <br></br>
     * @param key
     * *                  a unique value to calculate the same key
     */
    override fun remove(key: String?) {
        cleanExpiredEntries()
        cache!!.remove(key)
    }

    /**
     * Clears cache
     */
    override fun clear() {
        cache!!.clear()
    }

    /**
     * Returns the number of elements in this cache data structure.
     *
     * @return the number of elements in this map
     */
    override fun size(): Int {
        cleanExpiredEntries()
        // Counts only entries that are still reachable and unexpired. Entries whose list was
        // garbage collected stay in the map but are not counted.
        val list = cache!!.entries.filter {
            val item = it.value.get()
            item != null && !item.isExpired
        }
        return list.size
    }

    /**
     * Returns value for the key.
     * <br></br>
     * @param key
     * *                  a unique value to calculate the same key
     * *
     * @return cached object or null if cached object has expired already
     */
    override operator fun get(key: String?): List<PlaylistBO>? {
        cleanExpiredEntries()
        val ref = cache!![key]
        val cacheObject = ref?.get()
        // Returns null both when the entry has expired and when its list has been garbage
        // collected.
        return if (cacheObject != null && !cacheObject.isExpired) cacheObject.value else null
    }

    /**
     * Remove all expired entries from the map
     */
    private fun cleanExpiredEntries() {
        cache!!.entries.removeIf {
            val cacheObject = it.value.get()
            // Entries whose reference was cleared by the garbage collector return null here and
            // are not removed. They are only skipped by get() and size().
            cacheObject != null && cacheObject.isExpired
        }
    }

    companion object {

        /**
         * Two hours in milliseconds: 60 * 60 * 1000 * 2 = 7,200,000.
         */
        private const val PERIOD_CACHE_TIME = (60 * 60 * 1000 * 2).toLong()


        val instance: InMemoryCacheAPI by lazy { InMemoryCacheAPI() }
    }

    init {
        MyMLogger.d("start init ...")
        // Runs once per construction, so each instance starts with its own empty map.
        cache = ConcurrentHashMap()
    }
}
