/*
 * Mirrors an on-air response: a top-level "data" list whose entries each pair a show with a song.
 * Every level is nullable and mutable, and the @Json names equal the property names, which keeps
 * the keys fixed even if a property is renamed.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationOnAirInfo(
    @Json(name = "data")
    var data: List<Data>?
) {
    @JsonClass(generateAdapter = true)
    data class Data(
        @Json(name = "show")
        var show: Show?,
        @Json(name = "song")
        var song: Song?
    )

    @JsonClass(generateAdapter = true)
    data class Show(
        @Json(name = "description")
        var description: String?,
        @Json(name = "name")
        var name: String?
    )

    @JsonClass(generateAdapter = true)
    data class Song(
        @Json(name = "artist")
        var artist: String?,
        @Json(name = "name")
        var name: String?
    )
}
