/*
 * Merges the favorite music and navigation apps, favorite contacts and favorite radio stations
 * from three injected repositories into one stream of UserPreferencesBundle, and writes a received
 * bundle back to those same repositories. Contacts and stations are converted between the local
 * and external model types by serializing with one Moshi adapter and parsing the JSON with the
 * other. Items that fail conversion are logged and dropped. The combined flow is built on the
 * first request and cached, so later calls share one pipeline.
 */
package com.lantera.amimobilemodule.repository

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.notNull
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.RadioPlayerRepository
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station
import com.lantera.amimobilemodule.model.contact.ContactItem
import com.lantera.amimobilemodule.model.external.UserPreferencesBundle
import com.lantera.amimobilemodule.repository.interfaces.IExternalInfoRepository
import com.lantera.amimobilemodule.tool_analyticstracker.AnalyticsTracker
import com.lantera.amimobilemodule.tool_analyticstracker.model.AnalyticsEvent
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import org.koin.java.KoinJavaComponent.inject
import timber.log.Timber

/**
 * Repository used to gather user preference data.
 */

class ExternalInfoRepository : IExternalInfoRepository {
    /**
     * Set on the first call to getUserPreferencesFlow and returned on every later call, so the
     * pipeline is built only once per instance.
     */
    private var cachedUserPreferencesFlow: Flow<UserPreferencesBundle>? = null

    private val appRepository by inject<AppRepository>(AppRepository::class.java)

    private val contactRepository by inject<ContactRepository>(ContactRepository::class.java)
    private val radioRepository by inject<RadioPlayerRepository>(RadioPlayerRepository::class.java)

    /**
     * Lazily built and shared by all four adapters; KotlinJsonAdapterFactory is added last, so
     * Kotlin classes are handled by reflection.
     */
    private val moshi by lazy {
        Moshi.Builder()
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }
    /**
     * Each local/external pair is used in both directions by the conversion helpers below, so
     * values only carry over for JSON field names the two types share.
     */
    private val localContactAdapter: JsonAdapter<ContactItem> by lazy {
        moshi.adapter(ContactItem::class.java)
    }
    private val externalContactAdapter: JsonAdapter<com.lantera.amimobilemodule.model.external.ContactItem> by lazy {
        moshi.adapter(com.lantera.amimobilemodule.model.external.ContactItem::class.java)
    }
    private val localStationAdapter: JsonAdapter<Station> by lazy {
        moshi.adapter(Station::class.java)
    }
    private val externalStationAdapter: JsonAdapter<com.lantera.amimobilemodule.model.external.Station> by lazy {
        moshi.adapter(com.lantera.amimobilemodule.model.external.Station::class.java)
    }

    /**
     * Combine emits after each of the four sources has emitted at least once, then again whenever
     * any of them changes. DistinctUntilChanged drops a bundle equal to the previous one, and the
     * one-second debounce keeps only the last bundle of a burst before analytics are tracked.
     */
    override fun getUserPreferencesFlow(): Flow<UserPreferencesBundle> = cachedUserPreferencesFlow ?: combine(
        appRepository.getFavoriteAppFlow(AppSettingsAction.MUSIC),
        appRepository.getFavoriteAppFlow(AppSettingsAction.NAVIGATION),
        contactRepository.getFavoritesContactsStateFlow(),
        radioRepository.getFavoriteStationsStateFlow(),
    ) { app1, app2, contactList, stationList ->


        if (app1.isNullOrEmpty() && app2.isNullOrEmpty() && contactList.isEmpty() && stationList.isEmpty()) {
            // Yields null instead of a bundle when there are no favorites of any kind.
            null
        } else {
            // Entries that fail conversion are skipped, so these lists can be shorter than the
            // source lists.
            val contactItemList = contactList.mapNotNull { it.toExternal() }
            val stationItemList = stationList.mapNotNull { it.toExternal() }

            UserPreferencesBundle(
                favoriteRadioList = stationItemList,
                favoriteContactList = contactItemList,
                favoriteAppMedia = app1,
                favoriteAppNavigation = app2
            ).also {
                Timber.d("UserPreferencesBundle :: UPDATED")
            }
        }

    }.notNull()
        .distinctUntilChanged()
        .debounce(1.sec)
        .onEach {
            // The label is the radio count, then the contact count; for example, 3 stations and 2
            // contacts give "3::2".
            AnalyticsTracker.track(
                AnalyticsEvent.action(
                    "userPreference",
                    "info::Favorites",
                    "${it.favoriteRadioList.size}::${it.favoriteContactList.size}"
                )
            )
        }
        .also {
            cachedUserPreferencesFlow = it
        }

    /**
     * Writes apps, then contacts, then stations, one suspending call after another. If one call
     * throws, the later ones do not run. Entries that fail toLocal are left out of the saved
     * lists.
     */
    override suspend fun saveUserPreferences(userPref: UserPreferencesBundle) {
        // update App management
        appRepository.updateFavorite(AppSettingsAction.MUSIC, userPref.favoriteAppMedia)
        appRepository.updateFavorite(AppSettingsAction.NAVIGATION, userPref.favoriteAppNavigation)

        // update Contacts management
        contactRepository.setFavoriteContacts(userPref.favoriteContactList.mapNotNull { it.toLocal() })

        // update stations management
        radioRepository.setFavoriteStations(userPref.favoriteRadioList.mapNotNull { it.toLocal() })

    }

    private fun ContactItem.toExternal(): com.lantera.amimobilemodule.model.external.ContactItem? {
        // If fromJson returns null, !! turns it into an exception. RunCatching catches that
        // exception and any parse error, logs the message and returns null.
        return runCatching {
            // Converted by serializing to a JSON string and parsing it as the other type
            externalContactAdapter.fromJson(localContactAdapter.toJson(this))!!
        }
            .onFailure { t -> Timber.d("ContactItem.toExternal ERROR: ${t.message}") }
            .getOrNull()
    }

    private fun Station.toExternal(): com.lantera.amimobilemodule.model.external.Station? {
        return runCatching {
            // Same round trip as the contact version: serialize the local Station, then parse it
            // as the external type.
            externalStationAdapter.fromJson(localStationAdapter.toJson(this))!!
        }
            .onFailure { t -> Timber.d("Station.toExternal ERROR: ${t.message}") }
            .getOrNull()
    }

    private fun com.lantera.amimobilemodule.model.external.ContactItem.toLocal(): ContactItem? {
        return runCatching {
            // Reverse direction: the external contact is serialized and parsed back into the local
            // ContactItem.
            localContactAdapter.fromJson(externalContactAdapter.toJson(this))!!
        }
            .onFailure { t -> Timber.d("ContactItem.toLocal ERROR: ${t.message}") }
            .getOrNull()
    }

    private fun com.lantera.amimobilemodule.model.external.Station.toLocal(): Station? {
        return runCatching {
            // Reverse direction for stations. Any failure gives null, which the caller drops.
            localStationAdapter.fromJson(externalStationAdapter.toJson(this))!!
        }
            .onFailure { t -> Timber.d("Station.toLocal ERROR: ${t.message}") }
            .getOrNull()
    }
}
