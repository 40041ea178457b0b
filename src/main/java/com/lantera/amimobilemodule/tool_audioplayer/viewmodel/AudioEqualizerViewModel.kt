/*
 * Holds the audio player's equalizer on/off state and band settings and steps them within fixed
 * ranges. The two repository flows cache each emitted value as a side effect of collection.
 * Toggle, increase and decrease act only on those cached values, so they do nothing until the
 * matching flow has emitted at least once. Each change writes a copied settings object back to the
 * repository, and the cache picks it up when the flow emits again. The dB range is taken from the
 * device equalizer once, at construction.
 */
package com.lantera.amimobilemodule.tool_audioplayer.viewmodel

import android.media.MediaPlayer
import android.media.audiofx.Equalizer
import androidx.lifecycle.ViewModel
import com.lantera.amimobilemodule.tool_audioplayer.repository.AudioPlayerRepository
import com.lantera.amimobilemodule.tool_audioplayer.repository.model.EqualizerSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.koin.java.KoinJavaComponent
import kotlin.math.max
import kotlin.math.min

class AudioEqualizerViewModel : ViewModel() {

    /**
     * Stays null until the enabled flow emits, and toggleEqualizerEnabled is a no-op while it is
     * null.
     */
    private var audioEqualizerEnabled: Boolean? = null
    private var equalizerSettings: EqualizerSettings? = null

    private val audioPlayerRepository by KoinJavaComponent.inject<AudioPlayerRepository>(AudioPlayerRepository::class.java)

    /**
     * Inclusive range in whole dB; for example, a device range of -1500..1500 mB becomes -15..15
     * and is clamped to -6..6.
     */
    private val dbRange: IntRange
    /**
     * Bass uses a fixed 0..10 step range, not the device equalizer.
     */
    private val bassRange: IntRange

    init {
        // Band levels are reported in millibels; convert to dB and clamp to [MIN_DB, MAX_DB]
        val mediaPlayer = MediaPlayer()
        // A temporary player exists only to supply an audio session id, and the nested finally
        // blocks release the equalizer and the player even if reading the range throws.
        val bandLevelRange = try {
            val equalizer = Equalizer(0, mediaPlayer.audioSessionId)
            try {
                equalizer.bandLevelRange
            } finally {
                equalizer.release()
            }
        } finally {
            mediaPlayer.release()
        }
        // Integer division truncates toward zero, so -1450 mB gives -14 dB.
        val allowedDbRange = bandLevelRange.map {
            it / 100
        }.let {
            // Index 0 is the lowest and index 1 the highest level; a device range narrower than ±6
            // dB is kept as reported.
            IntRange(max(MIN_DB, it[0]), min(it[1], MAX_DB))
        }
        dbRange = allowedDbRange
        bassRange = IntRange(0, 10)
    }

    fun getAudioPlayerEqualizerEnabledFlow(): Flow<Boolean> {
        // The cache only updates while something is collecting this flow.
        return audioPlayerRepository.getAudioPlayerEqualizerEnabledFlow()
            .map {
                audioEqualizerEnabled = it
                it
            }
    }

    fun getAudioPlayerEqualizerSettingsFlow(): Flow<EqualizerSettings> {
        return audioPlayerRepository.getAudioPlayerEqualizerSettingsFlow()
            .map {
                equalizerSettings = it
                it
            }
    }

    /**
     * Writes the inverted value without touching the cache, which changes only when the flow
     * re-emits.
     */
    fun toggleEqualizerEnabled() {
        audioEqualizerEnabled?.let {
            audioPlayerRepository.setAudioPlayerEqualizerEnabled(!it)
        }
    }

    /**
     * Steps one unit up; an out-of-range result gives null and nothing is written, e.g. low 6 with
     * range -6..6 gives 7, so no write. Calls made before the flow re-emits all start from the
     * same cached settings.
     */
    fun increase(frequency: EqualizerFrequencies) {
        equalizerSettings?.let { eqSettings ->
            when (frequency) {
                EqualizerFrequencies.LOW -> {
                    if (eqSettings.low + 1 in dbRange) {
                        eqSettings.copy(low = eqSettings.low + 1)
                    } else {
                        null
                    }
                }
                EqualizerFrequencies.MID -> {
                    if (eqSettings.mid + 1 in dbRange) {
                        eqSettings.copy(mid = eqSettings.mid + 1)
                    } else {
                        null
                    }
                }

                EqualizerFrequencies.HIGH -> {
                    if (eqSettings.high + 1 in dbRange) {
                        eqSettings.copy(high = eqSettings.high + 1)
                    } else {
                        null
                    }
                }
                EqualizerFrequencies.BASS -> {
                    if (eqSettings.bass + 1 in bassRange) {
                        eqSettings.copy(bass = eqSettings.bass + 1)
                    } else {
                        null
                    }
                }
            }
        }?.also {
            audioPlayerRepository.setAudioPlayerEqualizerSettings(
                it
            )
        }
    }

    /**
     * Mirror of increase; e.g. bass 0 gives -1, which is outside 0..10, so nothing is written.
     */
    fun decrease(frequency: EqualizerFrequencies) {
        equalizerSettings?.let { eqSettings ->
            when (frequency) {
                EqualizerFrequencies.LOW -> {
                    if (eqSettings.low - 1 in dbRange) {
                        eqSettings.copy(low = eqSettings.low - 1)
                    } else {
                        null
                    }
                }
                EqualizerFrequencies.MID -> {
                    if (eqSettings.mid - 1 in dbRange) {
                        eqSettings.copy(mid = eqSettings.mid - 1)
                    } else {
                        null
                    }
                }

                EqualizerFrequencies.HIGH -> {
                    if (eqSettings.high - 1 in dbRange) {
                        eqSettings.copy(high = eqSettings.high - 1)
                    } else {
                        null
                    }
                }
                EqualizerFrequencies.BASS -> {
                    if (eqSettings.bass - 1 in bassRange) {
                        eqSettings.copy(bass = eqSettings.bass - 1)
                    } else {
                        null
                    }
                }
            }
        }?.also {
            audioPlayerRepository.setAudioPlayerEqualizerSettings(
                it
            )
        }
    }

    companion object {
        private const val MIN_DB = -6
        private const val MAX_DB = 6
    }

    /**
     * BASS is checked against bassRange and the other three against dbRange.
     */
    enum class EqualizerFrequencies { LOW, MID, HIGH, BASS }
}
