/*
 * Pairs a cached playlist list with an absolute millisecond deadline, after which it counts as
 * expired.
 */
package com.peldeto.mym.activity.carinfo

import com.peldeto.bouser.mym.bo.PlaylistBO

/**
 * Internal class storage the cache
 */
internal class CacheObject(var value: List<PlaylistBO>, var expiryTime: Long) {
    val isExpired: Boolean
        get() = System.currentTimeMillis() > expiryTime
}
