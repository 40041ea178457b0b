/*
 * Persists audio player settings in SharedPreferences and exposes each one as a Flow. The setters
 * write a single key inside an edit block. Each getter wraps an anonymous SharedPreferenceLiveData
 * subclass, whose override reads and decodes the key with a fallback value, and converts it with
 * asFlow. Quality is stored per source under a suffixed key. Equalizer settings are stored as one
 * Moshi JSON string.
 */
package com.lantera.amimobilemodule.tool_audioplayer.persistence

import android.content.Context
import android.content.SharedPreferences

import androidx.core.content.edit
import androidx.lifecycle.asFlow

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.common.SharedPreferenceLiveData
import com.lantera.amimobilemodule.basics_common.commons.manager.SharedPreferenceManager
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.EqualizerSettings

import kotlinx.coroutines.flow.Flow

internal class AudioPlayerPreferences(context: Context) {

    companion object {
        const val AUDIO_PLAYER_QUALITY = "audio_player_quality"
        const val AUDIO_PLAYER_EQUALIZER_ENABLED = "audio_player_equalizer_enabled"
        const val AUDIO_PLAYER_EQUALIZER = "audio_player_equalizer"
    }

    /**
     * Built lazily, so it is only created on the first equalizer read or write;
     * KotlinJsonAdapterFactory added last lets the reflective Kotlin adapter handle
     * EqualizerSettings.
     */
    private val moshi by lazy {
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    private val preferences: SharedPreferences = SharedPreferenceManager.get(context)

    /**
     * Sets audio player [quality] for [source].
     * */
    fun setAudioPlayerQuality(source: String, quality: Quality) {
        preferences.edit {
            // For source "radio" the key is "audio_player_quality_radio"; reads parse the text
            // with Quality.valueOf, so it must match a constant name.
            putString("${AUDIO_PLAYER_QUALITY}_$source", quality.toString())
        }
    }

    /**
     * Gets audio player [Quality] flow for [source].
     * */
    fun getAudioPlayerQualityFlow(source: String): Flow<Quality> {
        return object : SharedPreferenceLiveData<Quality>(
            preferences,
            "${AUDIO_PLAYER_QUALITY}_$source",
            Quality.LOW
        ) {
            override fun getValueFromPreferences(key: String, defaultValue: Quality): Quality {
                // A missing key, or text that is no Quality constant name, yields the default LOW
                // instead of throwing.
                val value = preferences.getString(key, null) ?: return defaultValue
                return runCatching { Quality.valueOf(value) }.getOrElse { defaultValue }
            }
        }.asFlow()
    }

    /**
     * Sets audio player equalizer is [isEnabled].
     * */
    fun setAudioPlayerEqualizerEnabled(isEnabled: Boolean) {
        preferences.edit {
            putBoolean(AUDIO_PLAYER_EQUALIZER_ENABLED, isEnabled)
        }
    }

    /**
     * Gets audio player equalizer enabled flow.
     * */
    fun getAudioPlayerEqualizerEnabledFlow(): Flow<Boolean> {
        return object : SharedPreferenceLiveData<Boolean>(
            preferences,
            AUDIO_PLAYER_EQUALIZER_ENABLED,
            false
        ) {
            override fun getValueFromPreferences(key: String, defaultValue: Boolean): Boolean {
                return preferences.getBoolean(key, defaultValue)
            }
        }.asFlow()

    }

    /**
     * Sets [equalizerSettings] to audio player equalizer.
     * */
    fun setAudioPlayerEqualizerSettings(equalizerSettings: EqualizerSettings) {
        preferences.edit {
            // If serialization throws, json is null, and putString with null removes the key, so
            // later reads fall back to default settings.
            val json = runCatching {
                moshi.adapter(EqualizerSettings::class.java).toJson(equalizerSettings)
            }.getOrNull()
            putString(AUDIO_PLAYER_EQUALIZER, json)
        }
    }

    /**
     * Gets [EqualizerSettings] as [Flow] to audio player equalizer.
     * */
    fun getAudioPlayerEqualizerSettingsFlow(): Flow<EqualizerSettings> {
        // One instance serves as both the LiveData default and the decode fallback.
        val defaultSettings = EqualizerSettings()
        return object : SharedPreferenceLiveData<EqualizerSettings>(
            preferences,
            AUDIO_PLAYER_EQUALIZER,
            defaultSettings
        ) {
            override fun getValueFromPreferences(
                key: String,
                defaultValue: EqualizerSettings
            ): EqualizerSettings {
                // An absent key returns the same shared default instance as a failed decode does.
                val json = preferences.getString(key, null) ?: return defaultSettings
                val settings = runCatching {
                    moshi.adapter(EqualizerSettings::class.java).fromJson(json)
                }.getOrNull()
                // Covers both malformed JSON, which is caught as an exception, and a null parse
                // result.
                return settings ?: defaultValue
            }
        }.asFlow()
    }

}
