/*
 * Holds one playback-time record: a source, a track id and whole seconds played.
 */
package com.lantera.amimobilemodule.tool_audioplayer.repository.model

data class AudioAnalyticsInfo(val source: String, val trackId: String, val playbackTimeInSeconds: Long)
