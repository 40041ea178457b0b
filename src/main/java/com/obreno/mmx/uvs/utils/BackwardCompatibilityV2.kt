package com.obreno.mmx.uvs.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.uvs.model.Steps
import com.obreno.mmx.uvs.utils.extensions.debug
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class is responsible to migrate data saved by the respective V2 version of the UVS module.
 */
class BackwardCompatibilityV2 {

    companion object {
        internal const val USER_SESSION_KEY = "user_session"
        internal const val SECURE_PREF_NAME = "SECURE_PIMS_FOUNDATION_PREF"
        const val DATA_KEY_SEPARATOR = "#"
        internal const val APPLICATION_V2_PREF_NAME = "APPLICATION_PIMS_FOUNDATION_PREF"
    }

    /**
     * Entry point of the migration,
     * this will launch a coroutine on the IO dispatcher that will retrieve the V2 data and save it into the given preferences.
     */
    fun start(context: Context, preferencesV1: SharedPreferencesUtils, customerID: String) {
        // Runs on the IO dispatcher because key store and file access block; start returns before
        // the migration has finished.
        CoroutineScope(Dispatchers.IO).launch {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val preferencesV2 = preparePreferencesV2(context, masterKeyAlias)
            migrateSteps(context, preferencesV1, preferencesV2, customerID)
        }
    }

    /**
     * Retrieve the V2 preferences instance, or null if it cannot be created.
     */
    private fun preparePreferencesV2(context: Context, masterKeyAlias: String): SharedPreferences? {
        return try {
            EncryptedSharedPreferences.create(
                SECURE_PREF_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (ex: Exception) {
            // A null result turns the migration into a no-op rather than failing.
            null
        }
    }

    /**
     * This methods will retrieve all the steps saved using V2, save them again in the given preferences
     * and remove them from the V2 preferences.
     */
    internal fun migrateSteps(context: Context, preferencesV1: SharedPreferencesUtils, preferencesV2: SharedPreferences?, customerID: String) {
        val applicationId = context.packageName
        val key = getDataKey(Constants.PREF_KEY_STEPS, customerID, applicationId)
        if (preferencesV2 != null) {
            if (preferencesV2.contains(key)) {
                debug(this, "migrateSteps", "key: $key")
                val jsonSteps = preferencesV2.getString(key, null)
                // A blank value is left in place; only parsed data leads to removal.
                if (!jsonSteps.isNullOrBlank()) {
                    val collectionType = object : TypeToken<List<Steps>>() {}.type
                    val steps = Gson().fromJson<List<Steps>>(jsonSteps, collectionType)
                    debug(this, "migrateSteps::steps $steps")
                    steps.forEach {
                        preferencesV1.saveSteps(it)
                    }

                    // Removed only after every step has been saved, so a failure midway leaves the
                    // V2 data for a later run.
                    preferencesV2.edit().remove(key).apply()
                }
            }
        }
    }

    internal fun getDataKey(keyOrigin: String, customerID: String, applicationId: String): String {
        // Customer ID and package name are joined with no separator before hashing.
        val hashedKey = "$customerID$applicationId".sha256()
        // Result is "steps#" followed by 64 hex characters; it must match the key V2 wrote or
        // nothing is found.
        return "$keyOrigin$DATA_KEY_SEPARATOR$hashedKey"
    }

    fun String.sha256(): String {
        val bytes = this.toByteArray()
        val digest = MessageDigest.getInstance("SHA-256").digest(bytes)
        // Each of the 32 digest bytes becomes two lowercase hex digits, negative bytes included.
        return digest.fold("") { str, it -> str + "%02x".format(it) }
    }

}
