/*
 * Builds a production configuration for one brand and runs SetUpConfigInteractor to get the
 * AppAuth service configuration from its success result. It then asks GetAuthRequestInteractor for
 * an authorization request, once forced and once not. The forced request is checked for the
 * brand's endpoints, the client id, the code response type, the login redirect URI, the scopes,
 * the login prompt and a locale parameter; the unforced request has no prompt.
 */
package com.obreno.pims.authentUI

import android.net.Uri
import com.obreno.pims.authentUI.common.enum_.AppAuthEndpoint
import com.obreno.pims.authentUI.interactors.base.InteractorResult
import com.obreno.pims.authentUI.interactors.useCase.GetAuthRequestInteractor
import com.obreno.pims.authentUI.interactors.useCase.SetUpConfigInteractor
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import com.obreno.pims.authentUI.manager.model.PimsConfiguration
import net.openid.appauth.AuthorizationServiceConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The login job: the OAuth authorization request the login interactors hand to AppAuth. */
@RunWith(RobolectricTestRunner::class)
class AuthorizationRequestTest {

    @Test
    fun loginRequestUsesTheBrandEndpointsAndForcedLoginAsksForTheForm() {
        // The map gives the client secret, the client id and two redirect URIs, and only the login
        // URI is expected as the request's redirect.
        val config = PimsConfiguration.create(
            AuthentEnv.PROD, AuthentBrand.CITROEN,
            mapOf(
                "clientSecret" to "secret", "clientId" to "client-1",
                "loginRedirectURI" to "pims:/oauth2redirect", "webviewsRedirectURI" to "pimssdk:/oauth2redirect"
            )
        )
        var serviceConfig: AuthorizationServiceConfiguration? = null
        // serviceConfig is read right after this call, so the callback must have run by then; a
        // result other than success would make the cast throw.
        SetUpConfigInteractor().execute(config) { serviceConfig = (it as InteractorResult.Success).response }

        val forced = GetAuthRequestInteractor().execute(config, serviceConfig!!, true)
        assertEquals(AppAuthEndpoint.PROD_CITROEN.authorizationEndpointUri, forced.configuration.authorizationEndpoint.toString())
        assertEquals(AppAuthEndpoint.PROD_CITROEN.tokenEndpointUri, forced.configuration.tokenEndpoint.toString())
        assertEquals("client-1", forced.clientId)
        assertEquals("code", forced.responseType)
        assertEquals(Uri.parse("pims:/oauth2redirect"), forced.redirectUri)
        assertEquals("openid profile email", forced.scope)
        assertEquals("login", forced.prompt)
        assertTrue(forced.additionalParameters.containsKey("locale"))

        // Without forcing, no prompt parameter is set, so the authorization server applies its own
        // default about showing the login form.
        assertNull(GetAuthRequestInteractor().execute(config, serviceConfig!!, false).prompt)
    }
}
