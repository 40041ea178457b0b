/*
 * Supplies the music and navigation app lists and the favorite-app settings. App bundles come from
 * the injected startup repository and are re-read after each configuration change. The choice for
 * the device language is picked from that bundle and its lists are sorted by name. Three bundled
 * asset files are parsed with one lazily built Moshi instance, and favorites are read from and
 * written to the injected preferences, chosen by the settings action.
 */
package com.lantera.amimobilemodule.repository

import android.content.Context
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.manager.ConfigChangeManager
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.model.app.App
import com.lantera.amimobilemodule.model.app.AppBundle
import com.lantera.amimobilemodule.model.app.AppChoice
import com.lantera.amimobilemodule.model.app.NetworkAppBundle
import com.lantera.amimobilemodule.model.app.toAppBundle
import com.lantera.amimobilemodule.persistence.Preferences
import com.lantera.amimobilemodule.repository.utils.JSONObjectAdapter
import com.lantera.amimobilemodule.view.settings.AppSettingsAction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import okio.buffer
import okio.source
import org.json.JSONObject
import org.koin.java.KoinJavaComponent.inject
import java.util.Locale

class AppRepository(private val context: Context) {

    private val preferences: Preferences by inject(Preferences::class.java)
    private val startupRepository: StartupRepository by inject(StartupRepository::class.java)

    /**
     * JSONObjectAdapter is registered ahead of the reflective Kotlin factory, so it handles
     * JSONObject and the factory only serves types no earlier adapter matched.
     */
    private val moshi by lazy {
        Moshi.Builder()
            .add(JSONObjectAdapter)
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    /**
     * If the configuration is updated, the appBundle is reloaded.
     */
    fun getAppBundleFlow(): Flow<AppBundle> {
        // The flatMapMerge below leaves earlier inner collections running, so emissions started by
        // different triggers can interleave.
        return merge(
            flowOf(1), // for the first run. as configFlow is only emitting in case of changes.
            ConfigChangeManager.configFlow
        ).flatMapMerge {
            startupRepository.appBundle
        }
    }

    fun getAppChoiceForLocaleFlow(): Flow<AppChoice> {
        return getAppBundleFlow().map { appBundle ->
            val appChoice = runCatching {
                // Looks up the default locale's language code, for example "de"; a missing key
                // yields null and falls back to "en", and the !! throws if "en" is absent too.
                appBundle.language2KeyValueMap[Locale.getDefault().language]
            }.getOrNull() ?: appBundle.language2KeyValueMap["en"]!!
            val sortedNavigation = appChoice.navigation.sortedBy { it.name }
            val sortedMusic = appChoice.music.sortedBy { it.name }
            // The sorted lists are passed by position, so they fill the first two constructor
            // parameters of AppChoice.
            appChoice.copy(sortedNavigation, sortedMusic)
        }
    }

    fun getConfigurationFromFile(): JSONObject {
        val jsonAdapter = moshi.adapter<JSONObject>(JSONObject::class.java)
        val localApps = context.assets.open("configuration.json").source().buffer()
        // use closes the source even when parsing throws; !! turns a JSON null result into an
        // exception.
        return localApps.use { jsonAdapter.fromJson(it)!! }
    }

    fun getAppBundleFromFile(): AppBundle {
        val jsonAdapter = moshi.adapter<NetworkAppBundle>(NetworkAppBundle::class.java)
        val localApps = context.assets.open("apps.json").source().buffer()
        val networkAppBundle = localApps.use { jsonAdapter.fromJson(it)!! }
        return networkAppBundle.toAppBundle()
    }

    fun getAppChoiceFromManifest(): AppChoice {
        val jsonAdapter = moshi.adapter<AppChoice>(AppChoice::class.java)
        val manifestApps =
            context.assets.open("manifest_apps.json").source().buffer()
        return manifestApps.use { jsonAdapter.fromJson(it)!! }
    }

    /**
     * Re-reads the manifest asset on every call rather than using the locale flow, so these lists
     * are the same for every locale and are not sorted here.
     */
    fun getAppChoiceAppList(action: AppSettingsAction): List<App> = when (action) {
        AppSettingsAction.MUSIC -> getAppChoiceFromManifest().music
        AppSettingsAction.NAVIGATION -> getAppChoiceFromManifest().navigation
    }

    fun getFavoriteAppFlow(action: AppSettingsAction): Flow<String?> = when (action) {
        AppSettingsAction.MUSIC -> preferences.getFavoriteMusicAppFlow()
        AppSettingsAction.NAVIGATION -> preferences.getFavoriteNavigationAppFlow()
    }

    fun getFavoriteApp(action: AppSettingsAction): String? = when (action) {
        AppSettingsAction.MUSIC -> preferences.getFavoriteMusicApp()
        AppSettingsAction.NAVIGATION -> preferences.getFavoriteNavigationApp()
    }

    fun hasFavoriteApp(action: AppSettingsAction): Boolean {
        // A null or empty stored value both count as no favorite.
        return getFavoriteApp(action)?.isNotEmpty() == true
    }

    /**
     * Determines whether the specified application package is marked as a favorite.
     *
     * @param action The settings action (e.g., music or navigation).
     * @param packageName The package name of the application to check.
     * @return True if the application is marked as a favorite, false otherwise.
     */
    fun isFavorite(action: AppSettingsAction, packageName: String): Boolean {
        return when (action) {
            // The comparison is case-sensitive, and a null stored favorite never matches because
            // packageName is non-null.
            AppSettingsAction.MUSIC -> preferences.getFavoriteMusicApp().equals(packageName, false)
            AppSettingsAction.NAVIGATION -> preferences.getFavoriteNavigationApp().equals(packageName, false)
        }
    }

    fun updateFavorite(action: AppSettingsAction, packageName: String?) {
        when (action) {
            // A null packageName is handed to preferences unchanged.
            AppSettingsAction.MUSIC -> preferences.setFavoriteMusicApp(packageName)
            AppSettingsAction.NAVIGATION -> preferences.setFavoriteNavigationApp(packageName)
        }
    }

    /**
     * Checks whether any app offered for the given action is installed
     */
    suspend fun hasAppInstalled(action: AppSettingsAction): Boolean {
        return when (action) {
            // first() takes only the earliest emitted bundle, suspending until one arrives, then
            // stops collecting.
            AppSettingsAction.MUSIC -> getAppChoiceForLocaleFlow().first().music
            AppSettingsAction.NAVIGATION -> getAppChoiceForLocaleFlow().first().navigation
        }.any { ExternalIntentUtils.isPackageInstalled(context, it.packageName) }
    }
}
