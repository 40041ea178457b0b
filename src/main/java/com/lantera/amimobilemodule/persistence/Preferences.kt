/*
 * Stores app settings in shared preferences: favorite music and navigation package names, a
 * timestamp, a configuration, labels and an app bundle as Moshi JSON, onboarding conditions, a
 * disclaimer time and a warning flag. Reads of a favorite app drop a package that is no longer
 * installed. Each favorite app write also pushes the value to a flow that filters out repeats. The
 * other setters store null by removing the key, and the matching getters then return null because
 * parsing the empty default fails.
 */
package com.lantera.amimobilemodule.persistence

import android.content.Context
import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.lantera.amimobilemodule.basics_common.commons.common.MutableStateNoDefaultFlow
import com.lantera.amimobilemodule.basics_common.commons.manager.SharedPreferenceManager
import com.lantera.amimobilemodule.basics_common.commons.utils.ExternalIntentUtils
import com.lantera.amimobilemodule.model.app.AppBundle
import com.lantera.amimobilemodule.repository.network.model.Timestamp
import com.lantera.amimobilemodule.repository.utils.JSONObjectAdapter
import com.lantera.amimobilemodule.tool_languagemanagement.common.model.LabelBundle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import org.json.JSONObject

internal class Preferences(
    private val context: Context
) {

    companion object {
        const val CONFIGURATION = "configuration"
        const val TIMESTAMP = "timestamp"
        const val APPS = "apps"
        const val LABELS = "labels"
        const val MUSIC = "music"
        const val NAVIGATION = "navigation"
        const val DISCLAIMER_TIMESTAMP = "disclaimer_timestamp"
        const val ALREADY_IN_HOME_WARNING_FLAG = "already_in_home_warning_flag"
    }

    /**
     * JSONObjectAdapter is added before the reflective Kotlin factory so that JSONObject values go
     * through it rather than through reflection.
     */
    private val moshi: Moshi by lazy {
        Moshi.Builder()
            .add(JSONObjectAdapter)
            .addLast(KotlinJsonAdapterFactory())
            .build()
    }

    private val preferences: SharedPreferences = SharedPreferenceManager.get(context)
    private val appMusicFlow = MutableStateNoDefaultFlow<String?>()
    private val appNavigationFlow = MutableStateNoDefaultFlow<String?>()

    /**
     * Seeds both flows with the current favorites; this runs after preferences is set above, and
     * it may already clear an uninstalled package.
     */
    init {
        appMusicFlow.tryEmit(this.getFavoriteMusicApp())
        appNavigationFlow.tryEmit(this.getFavoriteNavigationApp())
    }

    fun setFavoriteNavigationApp(app: String?) {
        val editor = preferences.edit()
        editor.putString(NAVIGATION, app)
        editor.apply()
        appNavigationFlow.tryEmit(app)
    }

    fun setFavoriteMusicApp(app: String?) {
        val editor = preferences.edit()
        editor.putString(MUSIC, app)
        editor.apply()
        appMusicFlow.tryEmit(app)
    }

    /**
     * A stored package that is not installed is cleared and the key is read again; apply updates
     * memory at once, so the second read finds no value, the recursion stops after one step and
     * the result is null.
     */
    fun getFavoriteMusicApp(): String? {
        var value = preferences.getString(MUSIC, null)
        if (value != null && !ExternalIntentUtils.isPackageInstalled(context, value)) {
            this.setFavoriteMusicApp(null)
            value = this.getFavoriteMusicApp()
        }
        return value
    }

    /**
     * Same cleanup as the music getter, applied to the navigation key.
     */
    fun getFavoriteNavigationApp(): String? {
        var value = preferences.getString(NAVIGATION, null)
        if (value != null && !ExternalIntentUtils.isPackageInstalled(context, value)) {
            this.setFavoriteNavigationApp(null)
            value = this.getFavoriteNavigationApp()
        }
        return value
    }

    /**
     * Equal values in a row, such as a null pushed by a cleanup and then again by init, reach
     * collectors only once.
     */
    fun getFavoriteMusicAppFlow(): Flow<String?> {
        return appMusicFlow.distinctUntilChanged()
    }

    fun getFavoriteNavigationAppFlow(): Flow<String?> {
        return appNavigationFlow.distinctUntilChanged()
    }

    /**
     * Returns null when the key is absent (the empty default fails to parse) or when the stored
     * JSON cannot be read.
     */
    fun getTimestamp(): Timestamp? {
        return runCatching {
            val jsonAdapter = moshi.adapter(Timestamp::class.java)
            jsonAdapter.fromJson(preferences.getString(TIMESTAMP, "")!!)
        }.getOrNull()
    }

    fun getConfiguration(): JSONObject? {
        return runCatching {
            val jsonAdapter = moshi.adapter(JSONObject::class.java)
            jsonAdapter.fromJson(preferences.getString(CONFIGURATION, "")!!)
        }.getOrNull()
    }

    fun getLabelBundle(): LabelBundle? {
        return runCatching {
            val jsonAdapter = moshi.adapter(LabelBundle::class.java)
            jsonAdapter.fromJson(preferences.getString(LABELS, "")!!)
        }.getOrNull()
    }

    fun getAppBundle(): AppBundle? {
        return runCatching {
            val jsonAdapter = moshi.adapter(AppBundle::class.java)
            jsonAdapter.fromJson(preferences.getString(APPS, "")!!)
        }.getOrNull()
    }

    /**
     * A null timestamp stores null, which removes the key.
     */
    fun setTimestamp(timestamp: Timestamp?) {
        val editor = preferences.edit()
        editor.putString(
            TIMESTAMP,
            timestamp?.let { moshi.adapter(Timestamp::class.java).toJson(it) }
        )
        editor.apply()
    }

    fun setLabelBundle(labelBundle: LabelBundle?) {
        val editor = preferences.edit()
        editor.putString(
            LABELS,
            labelBundle?.let { moshi.adapter(LabelBundle::class.java).toJson(it) }
        )
        editor.apply()
    }

    /**
     * A null configuration removes the key, so getConfiguration then returns null.
     */
    fun setConfiguration(configuration: JSONObject?) {
        val editor = preferences.edit()
        editor.putString(
            CONFIGURATION,
            configuration?.let { moshi.adapter(JSONObject::class.java).toJson(it) })
        editor.apply()
    }

    fun setAppBundle(appBundle: AppBundle?) {
        val editor = preferences.edit()
        editor.putString(
            APPS,
            appBundle?.let { moshi.adapter(AppBundle::class.java).toJson(it) }
        )
        editor.apply()
    }

    /**
     * Conditions are plain booleans keyed by the enum's key string.
     */
    fun setCondition(condition: Condition, status: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean(condition.key, status)
        editor.apply()
    }

    /**
     * After removal, getCondition reads false again, the same as a condition that was never set.
     */
    fun clearCondition(condition: Condition) {
        val editor = preferences.edit()
        editor.remove(condition.key)
        editor.apply()
    }

    fun getCondition(condition: Condition): Boolean {
        return preferences.getBoolean(condition.key, false)
    }

    fun setDisclaimerTimestap(value: Long) {
        preferences.edit().putLong(DISCLAIMER_TIMESTAMP, value).apply()
    }

    /**
     * -1 marks a missing value, and any stored negative number also reads as null, while a stored
     * 0 is returned as 0.
     */
    fun getDisclaimerTimestamp(): Long? {
        val timestamp = preferences.getLong(DISCLAIMER_TIMESTAMP, -1)
        return if (timestamp >= 0) {
            timestamp
        } else {
            null
        }
    }

    fun setAlreadyInHomeWarningFlag(value: Boolean) {
        preferences.edit().putBoolean(ALREADY_IN_HOME_WARNING_FLAG, value).apply()
    }

    /**
     * Reads false until the flag is set.
     */
    fun isAlreadyInHomeWarningFlag(): Boolean {
        return preferences.getBoolean(ALREADY_IN_HOME_WARNING_FLAG, false)
    }
}
