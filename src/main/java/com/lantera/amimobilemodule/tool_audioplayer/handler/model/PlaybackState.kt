/*
 * Singleton states telling whether playback is still buffering or ready.
 */
package com.lantera.amimobilemodule.tool_audioplayer.handler.model

sealed class PlaybackState {
    object Buffering : PlaybackState()
    object Ready : PlaybackState()
}
