/*
 * Builds the authentication use-case objects from one shared set of constructor values: endpoint
 * URL, client credentials, configuration, cache, coroutine scope, HTTP clients, environment and
 * brand. getLogin creates the AppAuth AuthorizationService and stores it in authService, which
 * getToken later reads, so getLogin must run first. The four web-view builders each compose a
 * brand- and environment-specific URL and wrap it in an intent for WebViewActivity. Token-backed
 * interactors each get a fresh RefreshCVSInteractor over the same cache and scope.
 */
package com.obreno.pims.authentUI.interactors

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import com.obreno.pims.authentUI.activity.CancelActivity
import com.obreno.pims.authentUI.activity.ResultActivity
import com.obreno.pims.authentUI.activity.WebViewActivity
import com.obreno.pims.authentUI.api.customer.CustomerAtHttp
import com.obreno.pims.authentUI.api.oauth.OAuthHttp
import com.obreno.pims.authentUI.common.enum_.WebViewURLFactory
import com.obreno.pims.authentUI.interactors.useCase.GetAuthRequestInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetBrandInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetCVSTokenInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetConfigInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetCustomerAtInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetCustomerIdInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetEmailInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetEnvironmentInteractor
import com.obreno.pims.authentUI.interactors.useCase.GetIdTokenInteractor
import com.obreno.pims.authentUI.interactors.useCase.LoginInteractor
import com.obreno.pims.authentUI.interactors.useCase.LogoutInteractor
import com.obreno.pims.authentUI.interactors.useCase.OpenWebViewInteractor
import com.obreno.pims.authentUI.interactors.useCase.PerformTokenRequestInteractor
import com.obreno.pims.authentUI.interactors.useCase.RefreshCVSInteractor
import com.obreno.pims.authentUI.interactors.useCase.SetUpConfigInteractor
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import com.obreno.pims.authentUI.storage.CacheManager
import com.obreno.pims.authentUI.utils.extensions.verbose

import kotlinx.coroutines.CoroutineScope

import net.openid.appauth.AuthorizationService
import net.openid.appauth.ClientSecretBasic

internal class InteractorFactory(
    private val url: String,
    private val clientAuth: ClientSecretBasic,
    private val pimsConfiguration: PimsConfiguration,
    private val cache: CacheManager,
    private val coroutineScope: CoroutineScope,
    private val customerAtHttp: CustomerAtHttp,
    private val oAuthHttp: OAuthHttp,
    private val environment: AuthentEnv,
    private val brand: AuthentBrand
) {

    /**
     * Set only by getLogin; reading it earlier throws UninitializedPropertyAccessException. Each
     * getLogin call replaces it with a new service bound to that context.
     */
    lateinit var authService: AuthorizationService

    /**
     * Wires the login flow: the AppAuth service, a completion intent for ResultActivity, a cancel
     * intent for CancelActivity, and the helpers that fetch service configuration and build the
     * authorization request.
     */
    fun getLogin(context: Context): LoginInteractor {
        authService = AuthorizationService(context)
        val intent = Intent(context, ResultActivity::class.java)
        val intent2 = Intent(context, CancelActivity::class.java)
        // From API 31 a PendingIntent must declare its mutability, so FLAG_MUTABLE is set there
        // along with FLAG_UPDATE_CURRENT; older versions get no flags.
        val flags =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else 0
        // Both use request code 0 but stay distinct because their intents name different
        // activities; identical targets would match, and FLAG_UPDATE_CURRENT would overwrite the
        // first.
        val completed = PendingIntent.getActivity(context, 0, intent, flags)
        val canceled = PendingIntent.getActivity(context, 0, intent2, flags)

        val setUpConfigInteractor = SetUpConfigInteractor()
        val getAuthRequestInteractor = GetAuthRequestInteractor()
        return LoginInteractor(
            getServiceInteractor = setUpConfigInteractor,
            getAuthRequest = getAuthRequestInteractor,
            resultPendingIntent = completed,
            cancelPendingIntent = canceled,
            configuration = pimsConfiguration,
            authService = authService
        )
    }

    /**
     * The local url shadows the constructor's url, so the web view opens the page built from
     * brand, environment and redirect URI, not the base endpoint. The next three builders follow
     * the same pattern.
     */
    fun getChangePassword(context: Context): OpenWebViewInteractor {
        val url = WebViewURLFactory.updatePasswordURL(
            brand,
            environment,
            pimsConfiguration.webviewsRedirectURI
        )
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)

        return OpenWebViewInteractor(url, context, intent)
    }

    fun getCreateAccount(context: Context): OpenWebViewInteractor {
        val url = WebViewURLFactory.createAccountURL(
            brand,
            environment,
            pimsConfiguration.webviewsRedirectURI
        )
        verbose("getCreateAccount::url", url)
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)
        return OpenWebViewInteractor(url, context, intent)
    }

    fun getUpdateLogin(context: Context): OpenWebViewInteractor {
        val url = WebViewURLFactory.updateLoginURL(
            brand,
            environment,
            pimsConfiguration.webviewsRedirectURI
        )
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)

        return OpenWebViewInteractor(url, context, intent)
    }

    fun getLogout(context: Context): OpenWebViewInteractor {
        val url = WebViewURLFactory.logoutURL(
            brand,
            environment,
            pimsConfiguration.webviewsRedirectURI
        )

        // Clears the stored auth state as soon as this builder is called, so the cached state is
        // gone even if the returned interactor is never run.
        cache.removeAuthState()

        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("url", url)

        return OpenWebViewInteractor(url, context, intent)
    }

    /**
     * Depends on getLogin having run, since it passes the authService that getLogin creates.
     */
    fun getToken(): PerformTokenRequestInteractor =
        PerformTokenRequestInteractor(authService, clientAuth)

    /**
     * Each token-backed builder gets its own RefreshCVSInteractor from refreshTokenCVS. These
     * instances share the cache and coroutine scope, not the interactor itself.
     */
    fun getCVSToken(): GetCVSTokenInteractor =
        GetCVSTokenInteractor(refreshTokenCVS())

    fun getIDToken(): GetIdTokenInteractor =
        GetIdTokenInteractor(url, cache, pimsConfiguration.clientId, refreshTokenCVS())

    fun getCustomerId(): GetCustomerIdInteractor =
        GetCustomerIdInteractor(
            url = url,
            clientId = pimsConfiguration.clientId,
            cache = cache,
            refreshInteractor = refreshTokenCVS()
        )

    fun getCustomerAt(): GetCustomerAtInteractor =
        GetCustomerAtInteractor(
            coroutineScope = coroutineScope,
            api = customerAtHttp,
            cache = cache,
            brand = brand,
            refreshInteractor = refreshTokenCVS()
        )

    fun refreshTokenCVS(): RefreshCVSInteractor = RefreshCVSInteractor(
        coroutineScope = coroutineScope,
        cache = cache,
        configuration = pimsConfiguration,
        api = oAuthHttp
    )

    /**
     * Unlike getLogout(context), this takes the refresh interactor from the caller, so the caller
     * can reuse one it already holds. It also gets the OAuth HTTP client instead of opening a web
     * view.
     */
    fun getLogout(refreshCVSInteractor: RefreshCVSInteractor) = LogoutInteractor(
        coroutineScope = coroutineScope,
        api = oAuthHttp,
        cache = cache,
        refreshCVSInteractor = refreshCVSInteractor
    )

    fun getEmail(): GetEmailInteractor =
        GetEmailInteractor(
            url = url,
            clientId = pimsConfiguration.clientId,
            cache = cache,
            refreshInteractor = refreshTokenCVS()
        )

    /**
     * The last three builders only expose fixed constructor values.
     */
    fun getBrand(): GetBrandInteractor =
        GetBrandInteractor(brand = brand)

    fun getEnvironment(): GetEnvironmentInteractor =
        GetEnvironmentInteractor(environment = environment)

    fun getConfig(): GetConfigInteractor =
        GetConfigInteractor(pimsConfiguration = pimsConfiguration)
}
