package com.lantera.amimobilemodule.tool_audioplayer.repository

import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.persistence.AudioPlayerPreferences
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.AudioAnalyticsInfo
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.EqualizerSettings

import kotlinx.coroutines.flow.Flow

import org.koin.java.KoinJavaComponent.inject

/**
 * AudioPlayer module repository.
 * */

internal object AudioPlayerRepository {

    /**
     * Resolved lazily through Koin on first access, so AudioPlayerPreferences must be registered
     * before any method here runs.
     */
    private val audioPlayerPreferences by inject<AudioPlayerPreferences>(AudioPlayerPreferences::class.java)
    /**
     * Analytics info stays in memory only and is never written to preferences.
     */
    private val audioAnalyticsInfoFlow = PublisherFlow<AudioAnalyticsInfo>()

    /**
     * Sets audio playing [quality] for [source].
     * */
    fun setAudioPlayerQuality(source: String, quality: Quality) {
        audioPlayerPreferences.setAudioPlayerQuality(source, quality)
    }

    /**
     * Gets audio playing [Quality] flow for [source].
     * */
    fun getAudioPlayerQualityFlow(source: String): Flow<Quality> {
        return audioPlayerPreferences.getAudioPlayerQualityFlow(source)
    }

    /**
     * Gets analytics audio info flow.
     * */
    fun getAudioAnalyticsInfoFlow(): Flow<AudioAnalyticsInfo> {
        // Every caller receives the same shared flow instance.
        return audioAnalyticsInfoFlow
    }

    /**
     * Sets analytics audio info [analyticsInfo] to flow.
     * */
    fun setAudioAnalyticsInfo(analyticsInfo: AudioAnalyticsInfo) {
        // The Boolean result of tryEmit is ignored, so a rejected emission is not reported to the
        // caller.
        audioAnalyticsInfoFlow.tryEmit(analyticsInfo)
    }

    /**
     * Gets audio player equalizer enabled flow.
     * */
    fun getAudioPlayerEqualizerEnabledFlow(): Flow<Boolean> {
        return audioPlayerPreferences.getAudioPlayerEqualizerEnabledFlow()
    }

    /**
     * Sets audio player equalizer is [isEnabled].
     * */
    fun setAudioPlayerEqualizerEnabled(isEnabled: Boolean) {
        audioPlayerPreferences.setAudioPlayerEqualizerEnabled(isEnabled)
    }

    /**
     * Gets [EqualizerSettings] as [Flow] to audio player equalizer.
     * */
    fun getAudioPlayerEqualizerSettingsFlow(): Flow<EqualizerSettings> {
        return audioPlayerPreferences.getAudioPlayerEqualizerSettingsFlow()
    }

    /**
     * Sets [equalizerSettings] to audio player equalizer.
     * */
    fun setAudioPlayerEqualizerSettings(equalizerSettings: EqualizerSettings) {
        audioPlayerPreferences.setAudioPlayerEqualizerSettings(equalizerSettings)
    }

}
