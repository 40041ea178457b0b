/*
 * A singleton facade that checks the parameters passed to initialize, builds a configured
 * implementation and forwards every later interface call to it. initialize validates environment,
 * brand, configuration and context in that order, and reports the first failure through the
 * callback. On success, createInstance wires a CacheManager, a backward-compatibility step, two
 * HTTP clients and an InteractorFactory into a PimsAuthentUIImpl, which is stored in instance.
 * Until that happens, each forwarding method logs a warning and returns a failure result, an empty
 * string or null instead, so initialize must be called first.
 */
package com.obreno.pims.authentUI.manager

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.obreno.pims.authentUI.api.customer.CustomerAtHttp
import com.obreno.pims.authentUI.api.oauth.OAuthHttp
import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.InteractorFactory
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import com.obreno.pims.authentUI.network.RetrofitBuilder
import com.obreno.pims.authentUI.storage.BackwardCompatibilityV2
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.asFailure
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.toAuthentUIBrand
import com.obreno.pims.authentUI.utils.extensions.toAuthentUIEnv
import com.obreno.pims.authentUI.utils.extensions.toJson
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.warning

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import net.openid.appauth.ClientSecretBasic

import okhttp3.HttpUrl.Companion.toHttpUrl

// PIMS AUTHENT UI API
object PimsAuthentUI : IPimsAuthentUI {

    /**
     * Returns the facade object itself, not the private instance field, so Java callers get the
     * forwarding methods below.
     */
    @JvmStatic
    fun getInstance(): IPimsAuthentUI = PimsAuthentUI
    /**
     * Stays null until initialize succeeds and is replaced on each later successful call; a failed
     * initialize leaves any earlier value untouched.
     */
    private var instance: IPimsAuthentUI? = null

    // ---------------------------------------------------------------------------------------------
    // UI API

    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        verbose("initialize", "parameters:$parameters")

        // An empty map or an absent key gives MissingParameter, and any value that is not an
        // AuthentEnv gives InvalidParameter. For example, {} gives
        // MissingParameter("environment"), while {"environment": "PROD"} gives
        // InvalidParameter("environment") because a String fails the type check at 58.
        val env = try {
            if (parameters.isEmpty()) {
                throw AuthentUIError.MissingParameter("environment")
            }

            if (!parameters.containsKey("environment")) {
                throw AuthentUIError.MissingParameter("environment")
            }

            if (parameters["environment"] !is AuthentEnv) {
                throw AuthentUIError.InvalidParameter("environment")
            }

            if (parameters["environment"] is String && (parameters["environment"] as String).isBlank()) {
                throw AuthentUIError.MissingParameter("environment")
            }

            if (parameters["environment"] !is AuthentEnv) {
                throw AuthentUIError.InvalidParameter("environment")
            }

            // This cast cannot fail, because the type check above already passed.
            parameters["environment"] as AuthentEnv
        } catch (e: AuthentUIError) {
            // The first failing parameter ends initialize. If both environment and brand are
            // absent, only MissingParameter("environment") is reported.
            callback(e.asFailure())
            return
        }

        // Brand is checked the same way, but only after environment has passed.
        val brand = try {
            if (parameters.isEmpty()) {
                throw AuthentUIError.MissingParameter("brand")
            }

            if (!parameters.containsKey("brand")) {
                throw AuthentUIError.MissingParameter("brand")
            }

            if (parameters["brand"] !is AuthentBrand) {
                throw AuthentUIError.InvalidParameter("brand")
            }

            if (parameters["brand"] is String && (parameters["brand"] as String).isBlank()) {
                throw AuthentUIError.MissingParameter("brand")
            }

            if (parameters["brand"] !is AuthentBrand) { throw AuthentUIError.InvalidParameter("brand") }
            parameters["brand"] as AuthentBrand
        } catch (e: AuthentUIError) {
            callback(e.asFailure())
            return
        }

        // Configuration must be a Map. Any AuthentUIError thrown by PimsConfiguration.create is
        // caught here and reported the same way, and create needs the env and brand checked above.
        val configuration = try {
            if (parameters.isEmpty()) {
                throw AuthentUIError.MissingParameter("configuration")
            }

            if (!parameters.containsKey("configuration")) {
                throw AuthentUIError.MissingParameter("configuration")
            }

            if (parameters["configuration"] !is Map<*, *>) {
                throw AuthentUIError.InvalidParameter("configuration")
            }

            if (parameters["configuration"] is String && (parameters["configuration"] as String).isBlank()) {
                throw AuthentUIError.MissingParameter("configuration")
            }

            if (parameters["configuration"] !is Map<*, *>) { throw AuthentUIError.InvalidParameter("configuration") }
            // This unchecked cast does not check key or value types at runtime, because generics
            // are erased.
            val map = parameters["configuration"] as Map<String, Any>
            PimsConfiguration.create(env, brand, map)
        } catch (e: AuthentUIError) {
            callback(e.asFailure())
            return
        }

        // Context is checked last, so a bad context is reported only after the configuration has
        // already been built.
        val context = try {
            if (parameters.isEmpty()) {
                throw AuthentUIError.MissingParameter("context")
            }

            if (!parameters.containsKey("context")) {
                throw AuthentUIError.MissingParameter("context")
            }

            if (parameters["context"] !is Context) {
                throw AuthentUIError.InvalidParameter("context")
            }

            if (parameters["context"] is String && (parameters["context"] as String).isBlank()) {
                throw AuthentUIError.MissingParameter("context")
            }

            if (parameters["context"] !is Context) {
                throw AuthentUIError.InvalidParameter("context")
            }

            parameters["context"] as Context
        } catch (e: AuthentUIError) {
            callback(e.asFailure())
            return
        }

        // On success the callback is never invoked. createInstance runs outside the try blocks, so
        // exceptions it throws reach the caller rather than the callback.
        instance = createInstance(context, configuration, env, brand)
    }

    /**
     * also returns the non-null instance, so the run block executes only when initialize has not
     * succeeded, and the caller gets NeedConfigSDK.
     */
    override fun get(api: String, parameters: Map<String, Any>, callback: (Map<String, Any?>) -> Unit) {
        instance?.also {
            it.get(api, parameters, callback)
        } ?: run {
            warning("get", "call initialize to configure PimsAuthentUICore")
            callback(AuthentUIError.NeedConfigSDK.asFailure())
        }
    }

    override fun set(api: String, parameters: Map<String, Any>, callback: (Map<String, Any?>) -> Unit) {
        instance?.also {
            it.set(api, parameters, callback)
        } ?: run {
            warning("set", "call initialize to configure PimsAuthentUICore")
            callback(AuthentUIError.NeedConfigSDK.asFailure())
        }
    }

    /**
     * Without an instance the intent is dropped after a warning, and no result reaches the caller.
     */
    override fun handleAuthorizationResponse(intent: Intent) {
        instance?.also {
            it.handleAuthorizationResponse(intent)
        } ?: run {
            warning("handleAuthorizationResponse", "call initialize to configure PimsAuthentUI")
        }
    }

    override fun handleResponse(uri: Uri?) {
        instance?.also {
            it.handleResponse(uri)
        } ?: run {
            warning("handleAuthorizationResponse", "call initialize to configure PimsAuthentUI")
        }
    }

    /**
     * The token and customer ID getters report NeedBasicAuthentication when uninitialized, whereas
     * get and set report NeedConfigSDK.
     */
    override fun getCVSToken(interactorResult: (InteractorResult<String>) -> Unit) {
        instance ?: run {
            warning("getCVSToken", "call initialize to configure PimsAuthentUI")
            interactorResult(InteractorResult.Failed(AuthentUIError.NeedBasicAuthentication))
            return
        }
        instance!!.getCVSToken(interactorResult)
    }

    override fun getIDToken(interactorResult: (InteractorResult<String>) -> Unit) {
        instance ?: run {
            warning("getCVSToken", "call initialize to configure PimsAuthentUI")
            interactorResult(InteractorResult.Failed(AuthentUIError.NeedBasicAuthentication))
            return
        }
        instance!!.getIDToken(interactorResult)
    }

    /**
     * Returns "" both when uninitialized and when the implementation has no login, so callers
     * cannot tell these cases apart.
     */
    override fun getUserLogin(): String {
        val current = instance ?: run {
            warning("getUserLogin", "call initialize to configure PimsAuthentUI")
            return ""
        }
        return current.getUserLogin() ?: ""
    }

    override fun getCustomerID(interactorResult: (InteractorResult<String>) -> Unit) {
        instance ?: run {
            warning("getCustomerID", "call initialize to configure PimsAuthentUI")
            interactorResult(InteractorResult.Failed(AuthentUIError.NeedBasicAuthentication))
            return
        }
        instance!!.getCustomerID(interactorResult)
    }

    /**
     * The property getters from here on return null when initialize has not succeeded.
     */
    override fun getBrand(): AuthentBrand? {
        val current = instance ?: run {
            warning("getBrand", "call initialize to configure PimsAuthentUI")
            return null
        }
        return current.getBrand()
    }

    override fun getEnvironment(): AuthentEnv? {
        val current = instance ?: run {
            warning("getBrand", "call initialize to configure PimsAuthentUI")
            return null
        }
        return current.getEnvironment()
    }

    override fun getBaseURL(): String? {
        val current = instance ?: run {
            warning("getBaseURL", "call initialize to configure PimsAuthentUI")
            return null
        }
        return current.getBaseURL()
    }

    override fun getClientID(): String? {
        val current = instance ?: run {
            warning("getClientID", "call initialize to configure PimsAuthentUI")
            return null
        }
        return current.getClientID()
    }

    override fun getClientSecret(): String? {
        val current = instance ?: run {
            warning("getClientSecret", "call initialize to configure PimsAuthentUI")
            return null
        }
        return current.getClientSecret()
    }

    // ---------------------------------------------------------------------------------------------
    // PRIVATE

    private fun createInstance(context: Context, configuration: PimsConfiguration, env: AuthentEnv, brand: AuthentBrand): IPimsAuthentUI {
        debug("createInstance", "configuration " + configuration.toJson() + ", env " + env.name + ", brand " + brand.name)

        // The same CacheManager is passed to the backward-compatibility step, the interactor
        // factory and the implementation, so they all share one store.
        val storage = CacheManager(context)
        // Started with the storage before the HTTP clients and factory are created.
        BackwardCompatibilityV2().start(context, storage)
        // The customer client's base URL comes from the environment alone. OkHttp's toHttpUrl
        // throws IllegalArgumentException on a malformed URL, and that is not an AuthentUIError.
        val customerAtHttp = CustomerAtHttp(configuration.clientId, RetrofitBuilder.create(context, env.toAuthentUIEnv().url.toHttpUrl()))
        // The OAuth client's base URL depends on both brand and environment, and it is given the
        // client ID and secret.
        val umaHttp = OAuthHttp(configuration.clientId, configuration.clientSecret, RetrofitBuilder.create(context, brand.toAuthentUIBrand(env).url.toHttpUrl()))
        // The same brand URL and client secret are passed again here, the secret wrapped as HTTP
        // Basic client authentication for AppAuth. Coroutines launched through this scope run on
        // the Android main thread.
        val interactorFactory = InteractorFactory(
            brand.toAuthentUIBrand(env).url,
            clientAuth = ClientSecretBasic(configuration.clientSecret),
            configuration,
            storage,
            CoroutineScope(Dispatchers.Main), // UI Discipatcher by default
            customerAtHttp,
            umaHttp,
            env,
            brand
        )

        // The returned implementation receives the factory and the shared storage, and it becomes
        // the target of every forwarding method above.
        return PimsAuthentUIImpl(interactorFactory, storage)
    }


}
