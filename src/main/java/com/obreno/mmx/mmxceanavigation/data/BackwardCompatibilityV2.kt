/*
 * Copies settings from an older preference store into the current one on a background IO
 * coroutine. start stops when the old store is empty or the current store already holds an
 * environment. Otherwise it reads a user session map from encrypted preferences into
 * userSessionData, then runs the migrate steps. Those steps depend on that field: the environment
 * comes from the session, and the destinations key is derived from its customerId. Each step
 * writes a value only when its source holds one.
 */
package com.obreno.mmx.mmxceanavigation.data

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.util.debug
import com.obreno.mmx.mmxceanavigation.util.sha256
import com.obreno.mmx.mmxceanavigation.util.verbose
import com.obreno.mmx.mmxceanavigation.util.warning
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BackwardCompatibilityV2 {

    companion object {
        internal const val APPLICATION_V2_PREF_NAME = "APPLICATION_PIMS_FOUNDATION_PREF"
        internal const val SECURE_PREF_NAME = "SECURE_PIMS_FOUNDATION_PREF"
        internal const val USER_SESSION_KEY = "user_session"
    }

    /**
     * This is set by start before any migrate call. It is null when the encrypted store cannot be
     * opened, lacks the session entry or fails to parse. The migrate methods and
     * getSavedDestinationsKey read it, so calling them without start leaves them working from
     * null.
     */
    var userSessionData: Map<String, Any?>? = null

    fun start(context: Context, preferencesV1: SharedPreferences) {
        verbose(this, "start", "start process to backward compatibility from V2")
        @Suppress("DeferredResultUnused")
        CoroutineScope(context = Dispatchers.IO).launch {
            val preferencesV2 = context.getSharedPreferences(APPLICATION_V2_PREF_NAME, Context.MODE_PRIVATE)
            // With no old data at all there is nothing to migrate.
            if (preferencesV2.all.isNullOrEmpty()) {
                return@launch
            }

            // An existing environment key stops the whole migration, so values already in the
            // current store are never overwritten by old ones.
            if (preferencesV1.contains("environment")) {
                return@launch
            }

            // This must run before the migrate calls, because migrateEnvironment and
            // migrateDestinations read userSessionData.
            userSessionData = getUserSessionData(context)

            migrateEnvironment(preferencesV1 = preferencesV1)
            migrateMustStartService(preferencesV1 = preferencesV1, preferencesV2 = preferencesV2)
            migrateAllowService(preferencesV1 = preferencesV1, preferencesV2 = preferencesV2)
            migrateDestinations(context = context, preferencesV1 = preferencesV1, preferencesV2 = preferencesV2)
        }
    }

    internal fun migrateEnvironment(preferencesV1: SharedPreferences) {
        verbose(this, "migrateEnvironment", "start process environment value to backward compatibility from V2")
        userSessionData?.let { userSession ->
            if (userSession.isEmpty()) {
                return
            }

            val environment = try {
                // A missing or non-string environment returns from the whole method without
                // writing. An unknown name makes valueOf throw, which is logged and yields null.
                MMXCEANavigationEnvironment.valueOf(userSession["environment"] as? String ?: return)
            } catch (ex: Exception) {
                warning(this, "migrateEnvironment", ex.message ?: "")
                null
            }

            environment?.let {
                val environmentName = it.name.uppercase(Locale.getDefault())
                debug(this, "migrateEnvironment", "environment backward as $environmentName")
                preferencesV1.edit().putString("environment", environmentName).apply()
            }
        }
    }

    internal fun migrateMustStartService(preferencesV1: SharedPreferences, preferencesV2: SharedPreferences) {
        verbose(this, "migrateMustStartService", "start process mustStartService value to backward compatibility from V2")
        if (preferencesV2.contains("valid-device")) {
            // The false default is never reached because contains was checked first. The key name
            // is the same in both stores.
            val mustStartService = preferencesV2.getBoolean("valid-device", false).also {
                debug(this, "migrateMustStartService", "mustStartService backward as $it")
            }
            preferencesV1.edit().putBoolean("valid-device", mustStartService).apply()
        }
    }

    internal fun migrateAllowService(preferencesV1: SharedPreferences, preferencesV2: SharedPreferences) {
        verbose(this, "migrateAllowService", "start process allowService value to backward compatibility from V2")
        if (preferencesV2.contains("allow-service")) {
            val allowService = preferencesV2.getBoolean("allow-service", false).also {
                debug(this, "migrateAllowService", "allowService backward as $it")
            }
            preferencesV1.edit().putBoolean("allow-service", allowService).apply()
        }
    }

    internal fun migrateDestinations(context: Context, preferencesV1: SharedPreferences, preferencesV2: SharedPreferences) {
        verbose(this, "migrateDestinations", "start process destinations value to backward compatibility from V2")
        val keyForDestinations = getSavedDestinationsKey(context)
        if (preferencesV2.contains(keyForDestinations)) {
            // The raw stored string is copied as is from the per-customer key to the plain
            // "destinations" key.
            val destinations = preferencesV2.getString(keyForDestinations, null).also {
                debug(this, "migrateDestinations", "destinations backward as $it")
            }
            preferencesV1.edit().putString("destinations", destinations).apply()
        }
    }

    /**
     * The old key is "destinations#" followed by the sha256 of customerId joined to the package
     * name. With no session or no string customerId, the template inserts the text null, so "null"
     * plus the package name is hashed.
     */
    fun getSavedDestinationsKey(context: Context): String {
        val customerId = userSessionData?.get("customerId") as? String
        val idx = "$customerId${context.packageName}".sha256()
        return "destinations#${idx}"
    }

    private fun getUserSessionData(context: Context): Map<String, Any>? {
        // Any failure while creating the encrypted store leads to a null result instead of an
        // exception.
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val preferences = try {
            EncryptedSharedPreferences.create(
                    SECURE_PREF_NAME,
                    masterKeyAlias,
                    context,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (ex: Exception) {
            null
        }

        if (preferences == null) {
            return null
        }

        var data: Map<String, Any>? = null
        if (preferences.contains(USER_SESSION_KEY)) {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            try {
                val userSession = preferences.getString(USER_SESSION_KEY, null)
                // This clears every entry in the encrypted store, not just the session key.
                preferences.edit().clear().apply()
                // Values keep their JSON types, so customerId and environment are used later only
                // if they were stored as JSON strings.
                data = Gson().fromJson(userSession, type)
            } catch (ex: Exception) {
                warning(this, "getUserSessionData", ex.message ?: "")
            }
        }

        return data
    }

}
