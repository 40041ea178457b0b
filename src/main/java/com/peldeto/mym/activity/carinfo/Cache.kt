package com.peldeto.mym.activity.carinfo

import com.peldeto.bouser.mym.bo.PlaylistBO

/**
 * A cache of the car's video playlists by key.
 */
interface Cache {
    fun add(key: String?, value: List<PlaylistBO>?)
    fun remove(key: String?)
    fun clear()
    fun size(): Int
    operator fun get(key: String?): List<PlaylistBO>?
}
