/*
 * Keeps the user's favourite radio stations as a JSON array under a single preferences key, plus a
 * flag for showing the volume tutorial. Every favourite change reads the whole list through
 * getFavoriteRadioStations, edits it in memory and serialises the full list back with the same
 * Moshi list type. Unreadable or missing data is read back as an empty list.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.persistence

import android.content.Context
import android.content.SharedPreferences

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.manager.SharedPreferenceManager
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station

import java.lang.reflect.ParameterizedType

class RadioPreferences(context: Context) {
    companion object {
        const val RADIO_STATIONS = "radio_stations_favorite"
        const val RADIO_TUTORIAL_VOLUME = "radio_tutorial_volume"
    }

    private val preferences: SharedPreferences = SharedPreferenceManager.get(context)

    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * Reads and writes both use this MutableList<Station> type, so they share one array format.
     */
    private val type: ParameterizedType = Types.newParameterizedType(
        MutableList::class.java,
        Station::class.java
    )

    /**
     * A station is added only when it is non-null and not already in the list (by equals). A null
     * or duplicate station still rewrites the unchanged list. Returns the result of the
     * synchronous commit.
     */
    fun setFavoriteRadioStations(radio: Station?): Boolean {
        val favoriteRadioStations = getFavoriteRadioStations() as ArrayList<Station>
        val body = moshi.adapter<MutableList<Station>>(type)
        if (!favoriteRadioStations.contains(radio) && radio != null) {
            favoriteRadioStations.add(radio)
        }
        val json = body.toJson(favoriteRadioStations)
        return preferences.edit().putString(RADIO_STATIONS, json).commit()
    }

    fun removeFavoriteRadioStations(radio: Station): Boolean {
        val favoriteRadioStations = getFavoriteRadioStations() as ArrayList<Station>
        val body = moshi.adapter<MutableList<Station>>(type)
        // The key is first cleared in a separate edit. The remaining list is then written and
        // committed, so the returned value reflects only that final commit.
        preferences.edit().remove(RADIO_STATIONS).apply()
        favoriteRadioStations.remove(radio)
        val json = body.toJson(favoriteRadioStations)
        return preferences.edit().putString(RADIO_STATIONS, json).commit()
    }

    fun getFavoriteRadioStations(): MutableList<Station> {
        val str = preferences.getString(RADIO_STATIONS, "")
        // A missing key gives the default empty string, which Moshi cannot parse. That failure
        // falls back to an empty ArrayList.
        return runCatching {
            moshi.adapter<ArrayList<Station>>(type).fromJson(str)
        }.getOrDefault(ArrayList())!!
    }

    fun setFavoriteRadioStations(list: MutableList<Station>) {
        preferences.edit().putString(
            RADIO_STATIONS,
            kotlin.runCatching {
                // If serialisation fails, null is stored, which SharedPreferences treats as
                // removing the key. The next read then returns an empty list.
                moshi.adapter<MutableList<Station>>(type).toJson(list)
            }.getOrNull()
        ).apply()
    }

    fun setShouldShowVolumeTutorial(show: Boolean) {
        preferences.edit().putBoolean(RADIO_TUTORIAL_VOLUME, show).apply()
    }

    fun getShouldShowVolumeTutorial(): Boolean {
        // Defaults to true, so the tutorial shows until it is explicitly turned off.
        return preferences.getBoolean(RADIO_TUTORIAL_VOLUME, true)
    }
}
