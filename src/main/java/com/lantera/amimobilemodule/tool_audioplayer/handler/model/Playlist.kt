/*
 * Holds an ordered track list with its source, tag and playback flags. Equality and hashing
 * compare the tracks element by element through Track's own equals and hashCode.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

data class Playlist(
    val list: List<Track>,
    val source: String,
    val tag: String,
    val isLiveStream: Boolean,
    val isControlsEnabled: Boolean,
    val isShuffleEnabled: Boolean = false,
    val isRepeatEnabled: Boolean = false
) {
    /**
     * Two playlists are equal only when every field matches and the tracks match pairwise in the
     * same order. The size check returns early, before the lists are copied into arrays.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Playlist

        if (list.size != other.list.size) return false
        if (!list.toTypedArray().contentDeepEquals(other.list.toTypedArray())) return false
        if (source != other.source) return false
        if (tag != other.tag) return false
        if (isLiveStream != other.isLiveStream) return false
        if (isControlsEnabled != other.isControlsEnabled) return false
        if (isRepeatEnabled != other.isRepeatEnabled) return false
        if (isShuffleEnabled != other.isShuffleEnabled) return false

        return true
    }

    /**
     * Mixes the same fields that equals checks, so equal playlists hash alike. Each track adds its
     * own Track.hashCode, and the order of the tracks changes the result.
     */
    override fun hashCode(): Int {
        var result = list.toTypedArray().contentHashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + isLiveStream.hashCode()
        result = 31 * result + isControlsEnabled.hashCode()
        result = 31 * result + isRepeatEnabled.hashCode()
        result = 31 * result + isShuffleEnabled.hashCode()
        return result
    }
}
