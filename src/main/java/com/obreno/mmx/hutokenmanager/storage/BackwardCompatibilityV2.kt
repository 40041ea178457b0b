/*
 * Moves a saved token from an EncryptedSharedPreferences file into the storage helper, under a key
 * built from the application name, user login and brand. start launches the move on an
 * IO-dispatcher coroutine and returns at once, while migrateRCZToken does the work synchronously.
 * The old entry is removed only after setData has been called, so a run that throws before that
 * point leaves the entry in place for a later run.
 */
package com.obreno.mmx.hutokenmanager.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.utils.KeyHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class BackwardCompatibilityV2(
    private val context: Context,
    private val applicationName: String,
    private val authentManager: IAuthentManager,
    private val gson: Gson,
    private val storageHelper: StorageHelperImpl
) {

    /**
     * Returns before the migration finishes; the coroutine belongs to a new scope that no caller
     * holds, so nothing waits on it or cancels it.
     */
    fun start(preferenceV1: SharedPreferences) {
        CoroutineScope(Dispatchers.IO).launch {
            migrateRCZToken()
        }
    }

    internal fun migrateRCZToken() {
        val masterKeyAlias : String =  MasterKeys.getOrCreate (MasterKeys.AES256_GCM_SPEC )
        // Any failure while opening the encrypted file, such as a keystore error, becomes null,
        // and the migration then quietly does nothing.
        val securePref = try{EncryptedSharedPreferences.create(
            SECURE_PREF_NAME,
            masterKeyAlias,
            context,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        } catch (e: Exception) {
            null
        }

        if (securePref == null) return
        // Migration goes on only when a user session entry exists and the stored token string is
        // non-blank.
        if (!securePref.contains(USER_SESSION_KEY)) return
        if (securePref.getString(RCZ_TOKEN_KEY_V2, null).isNullOrBlank()) return
        val token = Gson().fromJson(securePref.getString(RCZ_TOKEN_KEY_V2, null), RCZToken::class.java)
        val tokenKey = KeyHelper.getEncryptedKey(
            applicationName = applicationName,
            userLogin = authentManager.userLogin,
            brand = authentManager.brand
        )
        // The token is serialised again with the injected gson, so that instance's settings decide
        // the bytes that get stored.
        gson.toJson(token).toByteArray().run {
            storageHelper.setData(tokenKey, this)
        }
        // apply() writes in the background; once the entry is removed, later calls stop at the
        // blank-token check.
        securePref.edit().remove(RCZ_TOKEN_KEY_V2).apply()
    }

    companion object {
        internal const val SECURE_PREF_NAME = "SECURE_PIMS_FOUNDATION_PREF"
        internal const val USER_SESSION_KEY = "user_session"
        internal const val RCZ_TOKEN_KEY_V2 = "RCZToken"
    }
}
