/*
 * Serves radio station lists, now-playing info, favorites and player settings to the radio
 * feature. Each station query goes through InternalCache with its own key and lifetime, and fresh
 * station lists are merged into the stored favorites. The locale flows pick a country from the
 * telephony service, with the locale as a fallback in one of them, and grant permissions before
 * querying. They also rerun on every configuration change. Favorites live in RadioPreferences and
 * are mirrored in a StateFlow that every write refreshes.
 */
package com.lantera.amimobilemodule.feature_radioplayerweb.repository

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.READ_PHONE_STATE
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.Locale
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lantera.amimobilemodule.basics_common.commons.common.InternalCache
import com.lantera.amimobilemodule.basics_common.commons.extensions.h
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.basics_common.commons.manager.ConfigChangeManager
import com.lantera.amimobilemodule.feature_radioplayerweb.persistence.RadioPreferences
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.RadioPlayerNetworkProvider
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.StationOnAirInfo
import com.lantera.amimobilemodule.tool_audioplayer.handler.model.Quality
import com.lantera.amimobilemodule.tool_audioplayer.repository.AudioPlayerRepository
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.location.LocationRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.merge
import okio.buffer
import okio.source
import org.joda.time.DateTime
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

/**
 * Dependencies come from Koin through lazy inject delegates, so each one is resolved on first use.
 * The favorites flow and the default country, however, are read while the object is being built.
 */
class RadioPlayerRepository(private val context: Context) {

    private val provider = RadioPlayerNetworkProvider()
    private val locationRepository: LocationRepository by inject(LocationRepository::class.java)
    private val internalCache: InternalCache by inject(InternalCache::class.java)
    private val preferences: RadioPreferences by inject(RadioPreferences::class.java)
    /**
     * Seeded from preferences at construction. After that, setFavoriteStations is the only writer,
     * so the flow and the stored list stay in step.
     */
    private val _favoriteStations = MutableStateFlow(preferences.getFavoriteRadioStations())
    private val audioPlayerRepository: AudioPlayerRepository by inject(AudioPlayerRepository::class.java)
    private val moshi: Moshi by lazy { createMoshi() }
    /**
     * Parsed once from the bundled asset. Its values are compared against upper-case country codes
     * from the telephony service.
     */
    val iso3188: Map<String, String> by lazy {
        val mapType = Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)

        val isoAdapter: JsonAdapter<Map<String, String>> = moshi.adapter(mapType)
        return@lazy context.assets.open("iso3188.json").source().buffer().use { isoAdapter.fromJson(it) }!!
    }
    /**
     * Evaluated during construction, so the asset is parsed at once. The !! throws if the map has
     * no "GBR" key.
     */
    private val defaultISO3188Code = iso3188.get("GBR")!!


    /**
     * Cached for 24 hours under a key built from the country only. Results fetched from the
     * network also refresh matching favorites.
     */
    suspend fun getStations(countryISO_3166: String = defaultISO3188Code, latlngString: String? = null): List<Station> {
        val cacheKey = "RADIO_STATIONS_$countryISO_3166"

        return internalCache.applyCacheListFallback(context, cacheKey, 24.h) {
            provider.getStations(countryISO_3166, latlngString).data
                .also {
                    updateFavorites(it)
                }
        }
    }


    suspend fun getRecommendedStations(countryISO_3166: String = defaultISO3188Code): List<Station> {
        val cacheKey = "RADIO_STATIONS_RECOMMENDED_$countryISO_3166"

        return internalCache.applyCacheListFallback(context, cacheKey, 24.h) {
            provider.getRecommendedStations(countryISO_3166).data
        }
    }

    suspend fun getSuggestedStations(
        countryISO_3166: String = defaultISO3188Code
    ): List<Station> {
        // Same one-hour location bound as getLatLng.
        val location = locationRepository.getReturnedLocationSync(1.h)
        val stationId = _favoriteStations.value.firstOrNull()?.rpuid

        // The first favorite's id is part of the key, so suggestions are cached per lead favorite,
        // e.g. country "X" and id 42 give "RADIO_STATIONS_SUGGESTED_X_42".
        var cacheKey = "_$countryISO_3166"
        stationId?.let {
            cacheKey += "_$it"
        }

        return internalCache.applyCacheListFallback(
            context,
            "RADIO_STATIONS_SUGGESTED$cacheKey",
            1.h
        ) {
            // The lead favorite is read again here rather than reusing stationId.
            provider.getRecommendedStations(
                countryISO_3166,
                location?.latitude,
                location?.longitude,
                rpuid = _favoriteStations.value.firstOrNull()?.rpuid
            ).data
        }
    }

    /**
     * runCatching turns any failure from the cache or the provider into null.
     */
    suspend fun getStationOnAirInfo(stationId: Long): StationOnAirInfo? = runCatching {
        val cacheKey = "ON_AIR_$stationId"

        // No cached fallback: on failure the error propagates and null is returned
        val list = internalCache.applyCacheListFallback(context, cacheKey, 80.sec, false) {
            // Wrapped in a one-element list to fit the list-based cache helper. The element is
            // null when the provider returns no data.
            listOf(provider.getStationOnAirInfo(stationId).data.firstOrNull())
        }

        list.first()
    }.getOrNull()

    /**
     * merge(flowOf(1), configFlow) fires once at collection and again on each configuration
     * change. flatMapMerge runs one inner flow per trigger, so these loads may overlap.
     */
    fun getStationsForLocaleFlow(): Flow<List<Station>> {
        return merge(flowOf(1), ConfigChangeManager.configFlow).flatMapMerge {
            flow {
                val countryISO_3166 = getISOCountry(context) ?: defaultISO3188Code

                // A known country passes through. An unknown one, for example a detected "ZZ" not
                // among the values, falls back to getStations' default country, but still sends
                // the position.
                if (iso3188.containsValue(countryISO_3166)) {
                    emit(getStations(countryISO_3166, getLatLng(context)?.toString()))
                    return@flow
                }

                emit(getStations(latlngString = getLatLng(context)?.toString()))
            }
        }
    }

    /**
     * Marked suspend but only builds a cold flow. The work happens when the flow is collected.
     */
    suspend fun getRecommendedStationsForLocaleFlow(requireBearers: Boolean = false): Flow<List<Station>> {
        return merge(flowOf(1), ConfigChangeManager.configFlow).flatMapMerge {
            flow {
                val isContextPermissionsAllowed =
                    context.hasPermission(READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)

                // All three permissions are required. requireBearers = true forces the default
                // country even when they are granted.
                if (isContextPermissionsAllowed && requireBearers.not()) {
                    var isoCode = defaultISO3188Code

                    // Unlike the other flows, this one lets the device locale stand in for a
                    // missing telephony country.
                    getISO3166CountryCode(context, true)
                        ?.takeIf { iso3188.containsValue(it) }
                        ?.let {
                            isoCode = it
                        }

                    emit(getRecommendedStations(isoCode))
                } else {
                    emit(getRecommendedStations())
                }
            }
        }
    }

    fun getSuggestedStationsForLocaleFlow(): Flow<List<Station>> {
        return merge(flowOf(1), ConfigChangeManager.configFlow).flatMapMerge {
            flow {
                val isContextPermissionsAllowed =
                    context.hasPermission(READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION)
                val isoCode = getISOCountry(context)

                emit(
                    if (isContextPermissionsAllowed && isoCode in iso3188.values) {
                        getSuggestedStations()
                    } else {
                        getRecommendedStations()
                    }
                )
            }
        }
    }

    fun getFavoriteStationsStateFlow(): StateFlow<List<Station>> = _favoriteStations

    fun setFavoriteStations(list: List<Station>) {
        // Written first and then read back, so the flow holds exactly what preferences stored.
        preferences.setFavoriteRadioStations(list.toMutableList())
        _favoriteStations.value = preferences.getFavoriteRadioStations()
    }

    fun hasFavoriteStations() = preferences.getFavoriteRadioStations().isNotEmpty()

    /**
     * Caps favorites at 10: with 9 stored this returns true, and with 10 it returns false.
     */
    fun canAddStationToFavorite(): Boolean = _favoriteStations.value.toList().size < 10

    /**
     * Keeps at least one favorite: with exactly 1 stored this returns false.
     */
    fun canRemoveStationFromFavorite(): Boolean = _favoriteStations.value.toList().size > 1

    //tutorial
    fun getShouldShowVolumeTutorial() = preferences.getShouldShowVolumeTutorial()
    fun setShouldShowVolumeTutorial(show: Boolean) {
        preferences.setShouldShowVolumeTutorial(show)
    }

    //quality
    fun setRadioPlayerQuality(quality: Quality) {
        // "RADIO_PLAYER" is the key this setter and getRadioPlayerQualityFlow share in
        // AudioPlayerRepository.
        audioPlayerRepository.setAudioPlayerQuality("RADIO_PLAYER", quality)
    }

    fun getRadioPlayerQualityFlow(): Flow<Quality> = audioPlayerRepository.getAudioPlayerQualityFlow("RADIO_PLAYER")

    /**
     * Replaces stored favorites with their fresh copies from a station list. Stations that are not
     * favorites are ignored, and order is kept.
     */
    private suspend fun updateFavorites(newOrUpdatedStations: List<Station>) {
        // first() on a StateFlow returns its current value without suspending for a new one.
        val favoriteStations = getFavoriteStationsStateFlow().first().toMutableList()

        for (newStation in newOrUpdatedStations) {
            // Matching relies on Station's equals, so a fresh copy must compare equal to the
            // stored one to be replaced.
            val index = favoriteStations.indexOf(newStation)

            if (index != -1) {
                favoriteStations[index] = newStation
            }
        }

        // Written back even when nothing matched, which updates the flow's value.
        setFavoriteStations(favoriteStations)
    }

    /**
     * addLast puts the reflection-based Kotlin adapter after Moshi's built-in adapters, so it
     * handles only types they don't.
     */
    private fun createMoshi(): Moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    /**
     * Country of the phone's network (or SIM) as an upper-case ISO 3166 code, null when unknown.
     */
    private fun getISOCountry(context: Context): String? = getISO3166CountryCode(context, false)

    /**
     * Same as [getISOCountry]; with [fallbackToLocale] the device locale's country answers when
     * the telephony service knows none.
     */
    private fun getISO3166CountryCode(context: Context, fallbackToLocale: Boolean): String? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        // Network country comes first, then SIM country, then the locale when allowed. Blank
        // strings count as missing at each step.
        val country = telephony?.networkCountryIso?.takeIf { it.isNotBlank() }
            ?: telephony?.simCountryIso?.takeIf { it.isNotBlank() }
            ?: Locale.getDefault().country.takeIf { fallbackToLocale && it.isNotBlank() }
        // ROOT keeps the upper-casing free of locale rules, so "gb" becomes "GB" on every device.
        return country?.uppercase(Locale.ROOT)
    }

    /**
     * The last known position, at most an hour old, as "latitude,longitude".
     */
    private fun getLatLng(context: Context): String? =
        locationRepository.getReturnedLocationSync(1.h)?.let { "${it.latitude},${it.longitude}" }

    /**
     * Returns true only if every permission is granted. With no arguments, all() returns true.
     */
    private fun Context.hasPermission(vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
}
