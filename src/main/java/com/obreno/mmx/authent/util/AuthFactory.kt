/*
 * Builds the collaborators an authentication manager needs: a preferences wrapper, a
 * strong-authentication manager and a configured authentication UI object. The two
 * createPIMSAuthentUI overloads differ only in where the redirect URIs come from. Each one takes
 * the object from PimsAuthentUI.getInstance(), initializes it with a nested map of configuration,
 * context, environment and brand, and returns it. Initialization results are only written to the
 * debug log and are never passed back to the caller.
 */
package com.obreno.mmx.authent.util

import android.content.Context

import com.obreno.pims.authentUI.manager.IPimsAuthentUI
import com.obreno.pims.authentUI.manager.PimsAuthentUI
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import com.obreno.mmx.authent.util.extensions.debug
import com.peldeto.mmx.authentication.strongauth.enums.SABrand
import com.peldeto.mmx.authentication.strongauth.manager.StrongAuthManager

object AuthFactory {

    fun createPreferencesHelper(context: Context): StorageHelper = StorageHelper(context)

    /**
     * The StrongAuthManager constructor receives customerId before login, so its positional order
     * differs from this function's parameter order. Keep the two in step when editing either.
     */
    fun createStrongAuth(
        context: Context,
        url: String,
        clientId: String,
        login: String,
        brand: SABrand,
        iwServerUrl: String,
        iwMacId: String,
        customerId: String
    ): StrongAuthManager = StrongAuthManager(
        context, url, clientId, customerId,
        login, brand, iwServerUrl,
        iwMacId
    )

    fun createPIMSAuthentUI(
        context: Context,
        clientSecret: String,
        clientId: String,
        env: AuthentEnv?,
        brand: AuthentBrand?,
    ): IPimsAuthentUI {
        val pimsAuthentUI = PimsAuthentUI.getInstance()           // Use this instance to manage authUI
        // This map is nested under the configuration key of the initialize map. The env and brand
        // arguments may be null and are passed through unchanged.
        val configuration = mapOf(
            "clientSecret" to clientSecret,
            "clientId" to clientId,
            // default redirect schemes
            "loginRedirectURI" to "pims:/oauth2redirect",
            "webviewsRedirectURI" to "pimssdk:/oauth2redirect"
        )
        // The lambda only logs the result notification. The instance is returned without waiting
        // on that result, so callers get no signal when initialization fails.
        pimsAuthentUI.initialize(
            mapOf(
                "configuration" to configuration,
                "context" to context,
                "environment" to env,
                "brand" to brand
            )
        ) { resultNotification ->
            debug(
                methodName = "initialize::result",
                message = resultNotification.toString()
            )

        }
        return pimsAuthentUI

    }

    fun createPIMSAuthentUI(
        context: Context,
        clientSecret: String,
        clientId: String,
        env: AuthentEnv?,
        brand: AuthentBrand?,
        loginRedirectURI: String,
        webviewsRedirectURI: String
    ): IPimsAuthentUI {
        val pimsAuthentUI = PimsAuthentUI.getInstance()           // Use this instance to manage authUI
        val configuration = mapOf(
            "clientSecret" to clientSecret,
            "clientId" to clientId,
            "loginRedirectURI" to loginRedirectURI,
            "webviewsRedirectURI" to webviewsRedirectURI
        )
        pimsAuthentUI.initialize(
            mapOf(
                "configuration" to configuration,
                "context" to context,
                "environment" to env,
                "brand" to brand
            )
        ) { resultNotification -> debug(methodName = "initialize::result", message = resultNotification.toString()) }

        return pimsAuthentUI
    }

}
