/*
 * Shared string constants for the web radio player: one audio source tag and three cache
 * persistence keys.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.constants

object RadioPlayerConstants {

    const val AUDIO_PLAYER_SOURCE = "RADIO_PLAYER"

    const val PERSISTENCE_KEY_CACHE_STATIONS = "RADIO_STATIONS"
    const val PERSISTENCE_KEY_CACHE_STATIONS_RECOMMENDED = "RADIO_STATIONS_RECOMMENDED"
    const val PERSISTENCE_KEY_CACHE_ON_AIR = "ON_AIR"
}
