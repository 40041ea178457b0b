/*
 * Builds one shared token manager from an authentication manager and hands the same instance to
 * every later caller. createInstance guards construction with double-checked locking. initInstance
 * reads the login, client id, brand and base URL from the authentication manager. When a login
 * exists, it wires a Retrofit client, a cache, two token HTTP clients and an interactor factory
 * into HUTokenImpl.
 */
package com.obreno.mmx.hutokenmanager.manager

import android.content.Context
import com.google.gson.GsonBuilder
import com.obreno.mmx.authent.IAuthentManager
import com.obreno.mmx.hutokenmanager.api.RCZTokenHttp
import com.obreno.mmx.hutokenmanager.api.YesTokenHttp
import com.obreno.mmx.hutokenmanager.interactors.AuthProvider
import com.obreno.mmx.hutokenmanager.interactors.InteractorFactory
import com.obreno.mmx.hutokenmanager.network.RetrofitBuilder
import com.obreno.mmx.hutokenmanager.storage.CacheManager
import com.obreno.mmx.hutokenmanager.storage.StorageHelperImpl
import com.obreno.mmx.hutokenmanager.utils.KeyStoreWrapper
import com.obreno.mmx.hutokenmanager.utils.extensions.toIntrospect
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import okhttp3.HttpUrl.Companion.toHttpUrl

class HUTokenFactory {

    companion object {

        /**
         * Volatile makes an instance written under the lock visible to threads that read it on the
         * unlocked fast path.
         */
        @Volatile
        private var INSTANCE: IHUTokenManager? = null

        fun createInstance(context: Context, authent: IAuthentManager): IHUTokenManager? {
            // The second check inside the lock stops two racing threads from both building an
            // instance; a null result is not stored, so a later call retries, for example after
            // login.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: initInstance(context, authent).also { INSTANCE = it }
            }
        }

        // Returns null when no user is logged in.
        private fun initInstance(context: Context, authent: IAuthentManager): IHUTokenManager? {
            authent.run {
                val login = userLogin
                val clientId = clientId.orEmpty()
                val introspectBrand = brand?.toIntrospect().orEmpty()
                val authProvider = AuthProvider(authent)
                if (!login.isNullOrBlank()) {
                    // toHttpUrl throws IllegalArgumentException for a string that is not an http
                    // or https URL, so that exception escapes here instead of a null return.
                    val httpUrl = baseUrl.orEmpty().toHttpUrl()
                    val retrofit = RetrofitBuilder.create(context, httpUrl)
                    // Inside run, this is the authentication manager.
                    val cacheManager = CacheManager(
                            context,
                            this,
                            GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create(),
                            StorageHelperImpl(context)
                    )
                    // The cache manager goes to both the interactor factory and HUTokenImpl, and
                    // the two HTTP clients use the same Retrofit.
                    return InteractorFactory(
                            CoroutineScope(Dispatchers.IO),
                            cacheManager,
                            RCZTokenHttp(clientId, introspectBrand, retrofit),
                            YesTokenHttp(authProvider, this.clientId.orEmpty(), introspectBrand, retrofit),
                            authProvider
                    ).let { HUTokenImpl(it, KeyStoreWrapper(context, authent), cacheManager) }
                }
                return null;
            }
        }
    }
}
