/*
 * Maps a network Station to an audio player Track. The id is rpuid as text, the title is empty
 * when name is null, and the icon is the first multimedia entry's URL.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.extensions

import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Track
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Url

// High quality uses the stream with the highest bitrate, low quality the one with the lowest.
internal fun Station.toTrack() = Track(
    id = rpuid.toString(),
    title = name ?: "",
    artist = null,
    urls = listOfNotNull(
        liveStreams?.maxByOrNull { it.bitRate?.target ?: 0 }?.streamSource?.url?.let {
            Url(
                url = it,
                quality = Quality.HIGH
            )
        },
        liveStreams?.minByOrNull {
            // Streams without a bitrate count as 0, so bitrates 64, 128 and none give HIGH 128 and
            // LOW the unrated stream. A pick with no URL is dropped by listOfNotNull.
            it.bitRate?.target ?: 0
        }?.streamSource?.url?.let {
            Url(
                url = it,
                quality = Quality.LOW
            )
        }
    ),
    icon = multimedia?.firstOrNull()?.url,
)
