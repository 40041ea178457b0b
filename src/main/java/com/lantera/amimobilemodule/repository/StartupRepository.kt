/*
 * Loads the label bundle, app bundle and configuration at startup, taking each one from the
 * network, from stored preferences or from bundled files. performInitialization first seeds
 * LabelManager from stored or file labels, then compares the server timestamp with the stored one
 * to decide which items to refetch, and emits each item into its own flow. The stored timestamp
 * records only the versions that were actually saved, so failed items are fetched again on a later
 * run. After all three flows have been emitted, the configuration and labels are read back from
 * them to update UrlsManager and LabelManager. Every app bundle, from any source, is filtered
 * against the manifest's app choice.
 */
package com.lantera.amimobilemodule.repository

import android.content.Context
import com.lantera.amimobilemodule.basics_common.commons.common.MutableStateNoDefaultFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.isToday
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.basics_common.commons.extensions.toDateTime
import com.lantera.amimobilemodule.basics_common.commons.manager.UrlsManager
import com.lantera.amimobilemodule.model.app.AppBundle
import com.lantera.amimobilemodule.persistence.Preferences
import com.lantera.amimobilemodule.repository.network.CMSNetworkProvider
import com.lantera.amimobilemodule.repository.network.model.Timestamp
import com.lantera.amimobilemodule.tool_languagemanagement.common.LabelManager
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import com.lantera.amimobilemodule.tool_languagemanagement.common.utils.LanguageFileUtils
import com.lantera.amimobilemodule.tool_widgetcomponents.common.result.InternalResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import org.joda.time.DateTime
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

/**
 * Given startup tasks that are executed every time the app is started
 */
class StartupRepository(private val context: Context) {
    /**
     * Koin resolves these lazily on first access, so its modules must be loaded before any method
     * here runs.
     */
    private val networkProvider: CMSNetworkProvider by KoinJavaComponent.inject(CMSNetworkProvider::class.java)
    private val preferences: Preferences by KoinJavaComponent.inject(Preferences::class.java)
    private val appRepository: AppRepository by KoinJavaComponent.inject(AppRepository::class.java)

    /**
     * performInitialization emits into each of these once per run, then reads configuration and
     * labels back with first().
     */
    private val mutableLabelBundle: MutableSharedFlow<LabelBundle> = MutableStateNoDefaultFlow()
    private val mutableAppBundle: MutableSharedFlow<AppBundle> = MutableStateNoDefaultFlow()
    private val mutableConfiguration: MutableSharedFlow<JSONObject> =  MutableStateNoDefaultFlow()

    /**
     * Exposed as plain Flow so callers can only collect; all emission stays inside this class.
     */
    val configuration: Flow<JSONObject>
        get() {
            return mutableConfiguration
        }
    val labelBundle: Flow<LabelBundle>
        get() {
            return mutableLabelBundle
        }
    val appBundle: Flow<AppBundle>
        get() {
            return mutableAppBundle
        }

    /**
     * This method executes all networking calls that are needed at the beginning of the application.
     *
     * It executes the following tasks:
     *
     * 1) Update LabelManager with the labels from preferences or the fallback file
     * 2) Get timestamp from server
     * 2.1) If no timestamp is stored yet, do the following:
     * 2.1.1) Get Labels
     * 2.1.2) Get App Bundle
     * 2.1.3) Get configuration
     * 2.2) Otherwise get from network only what has a newer version, else use preferences/file
     * 3) If no timestamp could be fetched, use preferences/file for everything
     * 4) Update UrlsManager and LabelManager with the emitted values
     */
    suspend fun performInitialization() {
        // Step 1.
        LabelManager._update(getLabelsFromPreferencesOrFallback())
        // A null value here selects the offline branch at the end, where every item comes from
        // preferences or files and the stored timestamp is left untouched.
        val timestamp = InternalResult.fromSuspend { networkProvider.getTimestamp() }.value
        // Step 2
        if (timestamp != null) {
            // A missing stored timestamp is treated as a first sync, so all three items are
            // fetched regardless of version.
            val preferencesTimestamp = preferences.getTimestamp()
            // Step 2.1
            if (preferencesTimestamp == null) {
                // Versions of failed network calls are reset so they are fetched again next time
                var timestampToSave = timestamp.copy()

                // Step 2.1.1
                val labels = getLabelsFromNetworkOrFallback {
                    if (!it) {
                        // For example, with a server labelsVersion of 5 and a failed fetch, 0 is
                        // saved, and the next run sees 0 < 5 and refetches.
                        timestampToSave = timestampToSave.copy(labelsVersion = 0)
                    }
                }
                mutableLabelBundle.emit(labels)
                // Step 2.1.2
                val appBundle = getAppsFromNetworkOrFallback {
                    if (!it) {
                        timestampToSave = timestampToSave.copy(appListVersion = 0)
                    }
                }
                mutableAppBundle.emit(appBundle)
                // Step 2.1.3
                val configuration = getConfigurationFromNetworkOrFallback {
                    if (!it) {
                        timestampToSave = timestampToSave.copy(configVersion = 0)
                    }
                }
                mutableConfiguration.emit(configuration)

                // This is written once, after all three calls, so a run interrupted before here
                // stores nothing and the next run repeats the full fetch.
                preferences.setTimestamp(timestampToSave)
            } else {
                // Each success below adds its version to the stored timestamp.
                var timestampToSave: Timestamp = preferencesTimestamp

                // 2.2.1
                if (preferencesTimestamp.labelsVersion < timestamp.labelsVersion) {
                    // Labels use < and the other two use >=, but all three mean the same rule: for
                    // example, stored 3 and server 4 fetches, while stored 4 and server 4 uses
                    // preferences.
                    val labels = getLabelsFromNetworkOrFallback {
                        if (it) {
                            timestampToSave = timestampToSave.copy(labelsVersion = timestamp.labelsVersion)
                            // Saving right after each success keeps this version bump even if a
                            // later item fails. On failure the old version stays, so the item is
                            // retried next run.
                            preferences.setTimestamp(timestampToSave)
                        }
                    }
                    mutableLabelBundle.emit(labels)
                } else {
                    // Emitted again even though step 1 already loaded these labels, because the
                    // final labelBundle.first() needs a value in the flow.
                    mutableLabelBundle.emit(getLabelsFromPreferencesOrFallback())
                }

                // 2.2.2
                if (preferencesTimestamp.appListVersion >= timestamp.appListVersion) {
                    mutableAppBundle.emit(getAppsFromPreferencesOrFallback())
                } else {
                    val appBundle = getAppsFromNetworkOrFallback {
                        if (it) {
                            timestampToSave = timestampToSave.copy(appListVersion = timestamp.appListVersion)
                            preferences.setTimestamp(timestampToSave)
                        }
                    }
                    mutableAppBundle.emit(appBundle)
                }

                // 2.2.3
                if (preferencesTimestamp.configVersion >= timestamp.configVersion) {
                    mutableConfiguration.emit(getConfigurationFromPreferencesOrFallback())
                } else {
                    val configuration = getConfigurationFromNetworkOrFallback {
                        if (it) {
                            timestampToSave = timestampToSave.copy(configVersion = timestamp.configVersion)
                            preferences.setTimestamp(timestampToSave)
                        }
                    }
                    mutableConfiguration.emit(configuration)
                }
            }
        } else {
            mutableLabelBundle.emit(getLabelsFromPreferencesOrFallback())
            mutableAppBundle.emit(getAppsFromPreferencesOrFallback())
            mutableConfiguration.emit(getConfigurationFromPreferencesOrFallback())
        }

        // Every branch above emits into all three flows, so both first() calls have a value from
        // this run to read.
        UrlsManager.addConfigUrls(configuration.first())
        LabelManager._update(labelBundle.first())
    }

    fun setDisclaimerShowed() {
        // Stores the current time as epoch millis; isDisclaimerShowed only checks whether it falls
        // on today.
        preferences.setDisclaimerTimestap(DateTime.now().millis)
    }

    /**
     * A stored time from an earlier day gives false, so the disclaimer counts as shown once per
     * calendar day. A missing time passes null into safe().
     */
    fun isDisclaimerShowed(): Boolean =
        preferences.getDisclaimerTimestamp()?.toDateTime()?.isToday().safe()

    private fun getLabelsFromPreferencesOrFallback(): LabelBundle {
        // A stored bundle wins. The bundled language file is used only when nothing has been
        // stored yet.
        return preferences.getLabelBundle() ?: LanguageFileUtils.getLabelBundleFromFile(context)
    }

    private fun getConfigurationFromPreferencesOrFallback(): JSONObject {
        return preferences.getConfiguration() ?: appRepository.getConfigurationFromFile()
    }

    private fun getAppsFromPreferencesOrFallback(): AppBundle {
        // Both sources are filtered here, because preferences hold the unfiltered network bundle.
        return filterAppBundleFromFile(preferences.getAppBundle() ?: appRepository.getAppBundleFromFile())
    }

    private suspend fun getLabelsFromNetworkOrFallback(networkCallback: (success: Boolean) -> Unit = {}): LabelBundle {
        // Step 2.1.1
        var labelBundle: LabelBundle? = InternalResult.fromSuspend { networkProvider.getLabels() }.value?.apply {
            // The callback is told true before the value is persisted; performInitialization uses
            // it to update the timestamp version.
            networkCallback(true)
            preferences.setLabelBundle(this)
        }

        // Null covers both a failed call and an empty result. The fallback never retries the
        // network.
        if (labelBundle == null) {
            networkCallback(false)
            labelBundle = getLabelsFromPreferencesOrFallback()
        }

        return labelBundle
    }

    private suspend fun getConfigurationFromNetworkOrFallback(networkCallback: (success: Boolean) -> Unit = {}): JSONObject {
        // Step 2.1.3
        var configuration: JSONObject? = InternalResult.fromSuspend { networkProvider.getConfiguration() }.value?.apply {
            // Same pattern as the labels: report success, persist, then return the fetched object
            // unchanged.
            networkCallback(true)
            preferences.setConfiguration(this)
        }

        if (configuration == null) {
            networkCallback(false)
            configuration = getConfigurationFromPreferencesOrFallback()
        }

        return configuration
    }

    private suspend fun getAppsFromNetworkOrFallback(networkCallback: (success: Boolean) -> Unit = {}): AppBundle {
        // Step 2.1.2
        var appBundle: AppBundle? = InternalResult.fromSuspend { networkProvider.getApps() }.value?.let {
            networkCallback(true)
            // The unfiltered bundle is stored and filtering is redone on every read, so a
            // different manifest choice applies without refetching.
            preferences.setAppBundle(it)
            // The value returned by let, and so by this function on success, is the filtered
            // bundle.
            filterAppBundleFromFile(it)
        }

        if (appBundle == null) {
            networkCallback(false)
            // The fallback already filters, so both paths return a filtered bundle.
            appBundle = getAppsFromPreferencesOrFallback()
        }

        return appBundle
    }

    private fun filterAppBundleFromFile(appBundle: AppBundle): AppBundle {
        val appChoiceFromFile = appRepository.getAppChoiceFromManifest()
        // Each language entry keeps its other fields, and only navigation and music are narrowed.
        // For example, navigation [A, B] with a manifest navigation of [B] becomes [B], and an
        // empty manifest list empties that list.
        val filteredBundle = appBundle.copy(
                language2KeyValueMap = appBundle.language2KeyValueMap.mapValues { languageValueMap ->
                    languageValueMap.value.run {
                        copy(
                                navigation = navigation.filter { hasNavigation ->
                                    appChoiceFromFile.navigation.contains(hasNavigation)
                                },
                                music = music.filter { hasMusic ->
                                    appChoiceFromFile.music.contains(hasMusic)
                                }
                        )
                    }
                })

        return filteredBundle
    }
}
