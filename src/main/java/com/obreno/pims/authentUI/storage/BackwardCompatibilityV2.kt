/*
 * Moves a serialized AppAuth AuthState out of an encrypted SharedPreferences file into
 * CacheManager, then deletes it from that file. start gets or creates the AES256-GCM master key,
 * opens the encrypted file with it and runs the migration. Since the key is removed after a
 * successful copy, a later run finds nothing to move.
 */
package com.obreno.pims.authentUI.storage

import android.content.Context
import android.content.SharedPreferences

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.obreno.pims.authentUI.utils.extensions.debug

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.openid.appauth.AuthState

import org.json.JSONException

class BackwardCompatibilityV2 {

    fun start(context: Context, cache: CacheManager) {
        // Runs on an IO coroutine because key creation and encrypted file access touch disk and
        // the keystore; start returns before migration ends.
        CoroutineScope(Dispatchers.IO).launch {
            val masterKey =
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

            val preferencesV2 = preparePreferencesV2(
                context,
                masterKeyAlias = masterKey,
            )

            migrateAuthState(cache, preferencesV2)
        }
    }

    fun preparePreferencesV2(
        context: Context,
        masterKeyAlias: String,
    ): SharedPreferences? {
        return try {
            EncryptedSharedPreferences.create(
                SECURE_PREF_NAME,
                masterKeyAlias,
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        } catch (exception: Exception) {
            // Any failure to open the file yields null, which migrateAuthState treats as nothing
            // to migrate.
            null
        }
    }

    @Throws(JSONException::class)
    fun migrateAuthState(cache: CacheManager, preferencesV2: SharedPreferences?) {
        debug("migrateToken ${preferencesV2?.all}")
        if (preferencesV2?.contains(PREF_KEY_AUTH_STATE) == true) {
            val authState = preferencesV2.getString(PREF_KEY_AUTH_STATE, null)
            // A blank value is left in place; only a non-blank string is deserialized and copied.
            if (!authState.isNullOrBlank()) {
                val state = AuthState.jsonDeserialize(authState)
                debug("migrateToken $state")
                cache.authState = state
                // Removal comes after the cache write, so a deserialization error leaves the
                // original value stored.
                preferencesV2.edit().remove(PREF_KEY_AUTH_STATE).apply()
            }
        }
    }

    companion object {
        const val PREF_KEY_AUTH_STATE = "authState"
        internal const val USER_SESSION_KEY = "user_session"

        internal const val SECURE_PREF_NAME = "SECURE_PIMS_FOUNDATION_PREF"
        internal const val APPLICATION_V2_PREF_NAME = "APPLICATION_PIMS_FOUNDATION_PREF"

    }
}
