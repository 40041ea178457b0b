/*
 * Bridges a string-keyed API to the authentication components. get and set resolve an API name to
 * one of three lazily created providers, while the remaining getters call interactors from the
 * factory and forward what they return. The callback passed to set is kept in a shared field and
 * later receives the outcome of the browser-based flows through handleResponse and
 * handleAuthorizationResponse. For an OpenID authorization redirect, the token interactor runs a
 * code exchange, and on success the resulting AuthState is stored in the cache. The token and
 * identifier getters pass whether the cached state is expired or absent to their interactors.
 */
package com.obreno.pims.authentUI.manager

import android.content.Intent
import android.net.Uri

import com.obreno.pims.authentUI.common.errors.AuthentUIError
import com.obreno.pims.authentUI.interactors.InteractorFactory
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.manager.model.ApiName
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import com.obreno.pims.authentUI.manager.providers.AccountProvider
import com.obreno.pims.authentUI.manager.providers.IComponentProvider
import com.obreno.pims.authentUI.manager.providers.TokenProvider
import com.obreno.pims.authentUI.manager.providers.UserProvider
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.isExpired
import com.obreno.pims.authentUI.utils.extensions.asFailure
import com.obreno.pims.authentUI.utils.extensions.asMap
import com.obreno.pims.authentUI.utils.extensions.asSuccess
import com.obreno.pims.authentUI.utils.extensions.toAppAuthError
import com.obreno.pims.authentUI.utils.extensions.toJson
import com.obreno.pims.authentUI.utils.extensions.verbose
import com.obreno.pims.authentUI.utils.extensions.debug
import com.obreno.pims.authentUI.utils.extensions.warning

import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse

internal class PimsAuthentUIImpl(
    private val interactors: InteractorFactory,
    private val cache: CacheManager
) : IPimsAuthentUI {

    /**
     * Assigned only in set, yet read by handleResponse, handleAuthorizationResponse and
     * handleError, so those require an earlier set call, otherwise the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var callback: (Map<String, Any?>) -> Unit

    /**
     * Each provider is built once on first use and the same instance serves every later call.
     */
    private val userProvider: IComponentProvider by lazy {
        UserProvider(interactors)
    }

    private val tokenProvider: IComponentProvider by lazy {
        TokenProvider(interactors)
    }

    private val accountProvider: IComponentProvider by lazy {
        AccountProvider(interactors, cache)
    }

    /**
     * Only logs the parameters; the callback argument is not kept.
     */
    override fun initialize(parameters: Map<String, Any?>, callback: (Map<String, Any?>) -> Unit) {
        verbose("initialize", "parameters: $parameters")
    }

    override fun get(api: String, parameters: Map<String, Any>, callback: (Map<String, Any?>) -> Unit) {
        verbose("get", "api : ${api}, parameters: $parameters")
        // ApiName.valueOf throws IllegalArgumentException when the string matches no constant name
        // exactly, before any provider is reached; get leaves the stored callback as it was.
        getProvider(ApiName.valueOf(api)).get(parameters, callback)
    }

    override fun set(api: String, parameters: Map<String, Any>, callback: (Map<String, Any?>) -> Unit) {
        verbose("set", "api : ${api}, parameters: $parameters")
        // Stored before delegating so that a web flow started by this call reports its result to
        // this same callback.
        this.callback = callback
        getProvider(ApiName.valueOf(api)).set(parameters, callback)
    }

    override fun handleResponse(uri: Uri?) {
        // Locking on the instance makes concurrent responses reach the callback one at a time.
        synchronized(this) {
            verbose("handleResponse", "uri: $uri")

            if (uri == null) {
                warning("handleResponse", "WebView is Canceled")
                callback(AuthentUIError.WebViewCanceled.asFailure())
            } else {
                // The URI's parameters become the map; for example, a URI whose status parameter
                // is "success" goes to the callback as is, while any other or missing status
                // reports WebViewCanceled as a map.
                val response = uri.asMap()
                if (response["status"] == "success")
                    callback(response)
                else
                    callback(AuthentUIError.WebViewCanceled.asMap())
            }
        }
    }

    override fun handleAuthorizationResponse(intent: Intent) {
        verbose("handleAuthorizationResponse", "intent: $intent")
        val resp = AuthorizationResponse.fromIntent(intent)
        debug("handleAuthorizationResponse", "response: ${resp?.toJson()}")
        val ex = AuthorizationException.fromIntent(intent)
        // The exception is checked first, so an intent carrying an error never starts a code
        // exchange; if the intent holds neither a response nor an exception, no callback fires at
        // all.
        if (ex != null) {
            warning("handleAuthorizationResponse", ex.stackTraceToString())
            handleError(error = ex.toAppAuthError())
            return
        }

        if (resp != null) {
            this.interactors.getToken().execute(resp) { result ->
                // Only the result type is logged, the token response holds the tokens
                debug("handleAuthorizationResponse", result::class.java.simpleName)

                when (result) {
                    is InteractorResult.Success -> {
                        // ex is null at this point, so the state starts from the authorization
                        // response alone and is then updated with the token exchange result before
                        // being cached.
                        val authState = AuthState(resp, ex)
                        authState.update(result.response.tokenResponse, result.response.exception)
                        cache.authState = authState
                        // Success carries an empty payload; the tokens stay in the cached
                        // AuthState.
                        callback(HashMap<String, Any>().asSuccess())
                    }
                    is InteractorResult.Failed -> {
                        handleError(error = result.error)
                    }
                }
            }

        }
    }

    private fun handleError(error: AuthentUIError) {
        warning("handleError", "exception: $error")
        callback(error.asFailure())
    }

    @Throws(AuthentUIError.ApiNotSupported::class)
    fun getProvider(name: ApiName): IComponentProvider {
        verbose("getProvider", "name: ${name.name}")
        // Only User, Token and Account map to providers; any other ApiName value throws
        // ApiNotSupported.
        return when (name) {
            ApiName.User -> userProvider
            ApiName.Token -> tokenProvider
            ApiName.Account -> accountProvider
            else -> throw AuthentUIError.ApiNotSupported("api")
        }
    }


    override fun getCVSToken(interactorResult: (result: InteractorResult<String>) -> Unit) {
        verbose("getCVSToken", "")
        // With no cached AuthState the expiry check yields true, so a missing state is treated
        // like an expired one.
        interactors.getCVSToken()
            .execute(cache.authState?.isExpired() ?: true) {
                // Only the result class name is logged, keeping the token value out of the logs.
                debug("getCVSToken::result", it::class.java.simpleName)
                when (it) {
                    is InteractorResult.Success -> {
                        // Success and failure are both forwarded unchanged to the caller.
                        interactorResult(it)
                    }
                    is InteractorResult.Failed -> {
                        interactorResult(it)
                    }
                }
            }
    }

    override fun getIDToken(interactorResult: (result: InteractorResult<String>) -> Unit) {
        verbose("getIDToken", "")
        // Uses the same expiry rule as getCVSToken: no cached state counts as expired.
        interactors.getIDToken()
            .execute(cache.authState?.isExpired() ?: true) {
                debug("getIDToken::result", it::class.java.simpleName)
                when (it) {
                    is InteractorResult.Success -> {
                        interactorResult(it)
                    }
                    is InteractorResult.Failed -> {
                        interactorResult(it)
                    }
                }
            }
    }

    override fun getUserLogin(): String {
        verbose("getUserLogin", "")
        // The returned string holds the email only if execute runs the lambda before returning; a
        // failed result yields an empty string.
        var result = ""
        interactors.getEmail()
            .execute {
                result = when (it) {
                    is InteractorResult.Success -> {
                        it.response
                    }
                    is InteractorResult.Failed -> {
                        ""
                    }
                }
            }
        return result
    }

    override fun getCustomerID(interactorResult: (result: InteractorResult<String>) -> Unit) {
        verbose("getCustomerID", "")
        // A missing AuthState again passes true as the expired flag.
        interactors.getCustomerId()
            .execute(cache.authState?.isExpired() ?: true) {
                // Logs the caller's lambda, not the result.
                debug("getIDToken::result", "${interactorResult}")
                when (it) {
                    is InteractorResult.Success -> {
                        interactorResult(it)
                    }
                    is InteractorResult.Failed -> {
                        interactorResult(it)
                    }
                }
            }
    }

    override fun getBrand(): AuthentBrand {
        // Brand and environment are returned directly from execute, with no callback involved.
        return interactors.getBrand().execute()
    }

    override fun getEnvironment(): AuthentEnv {
        return interactors.getEnvironment().execute()
    }

    override fun getBaseURL(): String {
        // Each config value is read from the factory on every call and not cached in this class.
        return interactors.getConfig().baseURL
    }

    override fun getClientID(): String {
        return interactors.getConfig().clientID
    }

    override fun getClientSecret(): String {
        return interactors.getConfig().clientSecret
    }
}
