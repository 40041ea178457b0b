/*
 * Turns a playlist into ExoPlayer media items and reports whether it is empty and which track is
 * current.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

import com.google.android.exoplayer2.MediaItem

fun Playlist.toMediaItems(quality: Quality?): List<MediaItem> {
    return list.map {
        MediaItem.Builder()
            .setMediaId(it.id)
            .setUri(it.urls.find { url -> url.quality == (quality ?: Quality.LOW) }?.url ?: it.urls.first().url)
            .build()
    }
}

val Playlist.isEmpty: Boolean get() = list.isEmpty()

/**
 * Index of the first track flagged isCurrent. With no flagged track or an empty list it gives 0;
 * for example, flags false, true, true give 1.
 */
val Playlist.currentIndex: Int
    get() {
        var index = -1
        for ((i, track) in list.withIndex()) {
            if (track.isCurrent) {
                index = i
                break
            }
        }
        return index.coerceAtLeast(0)
    }
