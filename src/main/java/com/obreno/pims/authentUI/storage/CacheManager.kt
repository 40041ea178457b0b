/*
 * Exposes authentication data as typed properties over StorageHelperImpl, storing each value as
 * UTF-8 bytes under a fixed key. AuthState and TokenCVS are kept as JSON text, the customer fields
 * and email as plain strings. jwtToken and idToken are derived from the stored AuthState on every
 * read, so they always follow what authState holds.
 */
package com.obreno.pims.authentUI.storage

import android.content.Context

import com.google.gson.Gson
import com.obreno.pims.authentUI.manager.model.JWTToken
import com.obreno.pims.authentUI.manager.model.Payload
import com.obreno.pims.authentUI.manager.model.TokenCVS
import com.obreno.pims.authentUI.utils.extensions.decode
import com.obreno.pims.authentUI.utils.extensions.toAuthState

import net.openid.appauth.AuthState

class CacheManager(val context: Context) {


    private val storage = StorageHelperImpl(context)

    private val gson : Gson = Gson()

        /**
         * Assigning null writes nothing and keeps any stored state; removeAuthState is what clears
         * it.
         */
        var authState: AuthState?
        get() = storage.getData(AUTH_STATE)
            .decodeToString()
            .toAuthState()
        set(authState) {
            authState?.jsonSerializeString()?.let {
                storage.setData(
                    AUTH_STATE,
                    it.encodeToByteArray()
                )
            }
        }

        /**
         * A null assignment returns before writing; a missing key reads back as an empty string,
         * because storage yields an empty array.
         */
        var customerAt: String?
        get() = storage.getData(CUSTOMER_AT).decodeToString()
        set(value) { storage.setData(
            CUSTOMER_AT,
            value?.encodeToByteArray() ?: return
        ) }

        var customerId: String?
        get() = storage.getData(CUSTOMER_ID).decodeToString()
        set(value) { storage.setData(
            CUSTOMER_ID,
            value?.encodeToByteArray() ?: return
        ) }

        var email: String?
        get() = storage.getData(EMAIL).decodeToString()
        set(value) { storage.setData(
            EMAIL,
            value?.encodeToByteArray() ?: return
        ) }

        /**
         * Rebuilt on each access by decoding the stored ID token and parsing its payload JSON with
         * a new Gson.
         */
        val jwtToken: JWTToken
        get() {
            val gson = Gson()
            return JWTToken(
                payload = gson.fromJson(
                    authState?.idToken?.decode(),
                    Payload::class.java
                )
            )
        }

        val idToken: String?
            get() = authState?.idToken


    /**
     * Clears the auth state, the stored token, email and customer fields; the migration flag is
     * kept.
     */
    fun removeAuthState() {
        storage.remove(AUTH_STATE)
        storage.remove(CRYPTED_TOKEN_CVS_V2)
        storage.remove(EMAIL)
        storage.remove(CUSTOMER_AT)
        storage.remove(CUSTOMER_ID)
    }

    var token: TokenCVS?
        get() = if (storage.isExist(CRYPTED_TOKEN_CVS_V2))
            storage.getData(CRYPTED_TOKEN_CVS_V2).toBasicTokenV2()
        else
            null

        set(value) {
            val tokenAsJson = gson.toJson(value, TokenCVS::class.java)
            storage.setData(
                CRYPTED_TOKEN_CVS_V2,
                tokenAsJson.encodeToByteArray()
            )
        }

    var basicAuthCVSMigration: Boolean?
        get() = storage.getBoolean(BASICAUTH_CVS_MIGRATION)
        set(value) {
            // Null is ignored, so the flag can be set but never cleared here.
            storage.setBoolean(
                BASICAUTH_CVS_MIGRATION,
                value ?: return
            )
        }


    /**
     * Null input gives null; otherwise the bytes are decoded and parsed as TokenCVS JSON.
     */
    private fun ByteArray?.toBasicTokenV2() =
        this?.let {
            it.decodeToString().let { token ->
                gson.fromJson(token, TokenCVS::class.java)
            }
        }



    companion object {
        private const val AUTH_STATE = "authState"
        /**
         * Public because StorageHelperImpl opens its current and legacy storage with these two
         * file names.
         */
        const val PREFERENCES_FILE = "BASIC_AUTH_CVS"
        const val OLD_PREFERENCES_FILE = "TOKENCVSPREFS"
        private const val CRYPTED_TOKEN_CVS_V2 = "CRYPTED_TOKEN_CVS_V2"
        private const val CUSTOMER_AT = "customerAt"
        private const val CUSTOMER_ID = "customerId"
        private const val EMAIL = "email"
        private const val BASICAUTH_CVS_MIGRATION = "BASICAUTH_CVS_MIGRATION"
    }
}
