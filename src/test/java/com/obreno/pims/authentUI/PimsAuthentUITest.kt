/*
 * Drives PimsAuthentUI through its map-based entry points under Robolectric and follows the
 * activities it starts, checking what reaches the caller's callback. Every test begins with
 * initialize, using the preproduction environment and the shared configuration, and every answer
 * from any call lands in the answers list, which tests read with single or removeAt. An account
 * page request starts WebViewActivity with the page carried as requestIntent; the redirect comes
 * back through ReceiverResponseActivity, which forwards it to WebViewActivity as a new intent, and
 * only then is the status answered. Token requests read the AuthState stored through CacheManager.
 */
package com.obreno.pims.authentUI

import android.content.Intent
import android.net.Uri
import com.obreno.pims.authentUI.activity.CancelActivity
import com.obreno.pims.authentUI.activity.ReceiverResponseActivity
import com.obreno.pims.authentUI.activity.WebViewActivity
import com.obreno.pims.authentUI.common.errors.ErrorCode
import com.obreno.pims.authentUI.manager.PimsAuthentUI
import com.obreno.pims.authentUI.manager.model.AuthentBrand
import com.obreno.pims.authentUI.manager.model.AuthentEnv
import com.obreno.pims.authentUI.storage.CacheManager
import java.util.Base64
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The account web pages, the authorization answer screens and the tokens, through PimsAuthentUI. */
@RunWith(RobolectricTestRunner::class)
class PimsAuthentUITest {

    /**
     * The Robolectric application serves both as the context handed to the library and as the
     * place where the activities it starts are recorded.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every callback answer, in arrival order; tests assert exact counts, so any extra answer
     * fails them.
     */
    private val answers = mutableListOf<Map<String, Any?>>()
    /**
     * Credentials shared by all tests; the webviews redirect URI is the return_to of the account
     * pages, and clientId is removed in the parameter test to make the map incomplete.
     */
    private val configuration = mapOf(
        "clientSecret" to "secret", "clientId" to "client-1",
        "loginRedirectURI" to "pims:/oauth2redirect", "webviewsRedirectURI" to "pimssdk:/oauth2redirect"
    )

    @Before
    fun initialize() {
        PimsAuthentUI.initialize(
            mapOf("environment" to AuthentEnv.PREPROD, "brand" to AuthentBrand.PEUGEOT, "configuration" to configuration, "context" to app)
        ) { answers.add(it) }
        // A successful initialization answers nothing, which keeps the answer counts in the tests
        // exact.
        assertTrue(answers.isEmpty())
    }

    /**
     * Asks for an account page by action name: a valid action answers later with the page's
     * outcome, while an unknown one answers an error at once.
     */
    private fun setUser(action: String) =
        PimsAuthentUI.set("pims.authentication.user", mapOf("action" to action, "context" to app)) { answers.add(it) }

    @Test
    fun changePasswordPageOpensInTheBrowserAndItsReturnReachesTheCaller() {
        setUser("updatePassword")
        // The library starts WebViewActivity with the application as context, so the started
        // intent is read from the application's shadow.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        // The page to open is nested in the started intent as an Intent extra, not set as its
        // data.
        val page = opened.getParcelableExtra<Intent>("requestIntent")!!.data.toString()
        assertTrue(page, page.startsWith("https://id-dcr-pre.peugeot.example/account/change-password?return_to=pimssdk:/oauth2redirect"))

        // Once set up, the web screen opens the page itself, shown by its own next started
        // activity carrying the same URL.
        val web = Robolectric.buildActivity(WebViewActivity::class.java, opened).setup()
        assertEquals(page, shadowOf(web.get()).nextStartedActivity.data.toString())

        // The redirect the browser would deliver, with the outcome in its status query parameter.
        val back = Intent(Intent.ACTION_VIEW, Uri.parse("pimssdk:/oauth2redirect?status=success"))
        val receiver = Robolectric.buildActivity(ReceiverResponseActivity::class.java, back).setup()
        val forwarded = shadowOf(receiver.get()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, forwarded.component!!.className)
        // The receiver only relays: it passes the redirect on to WebViewActivity and finishes at
        // once.
        assertTrue(receiver.get().isFinishing)

        // Delivering the forwarded intent to the paused web screen, as Android does for an
        // activity already on top, turns the query's status into the answer and closes the screen.
        web.pause().newIntent(forwarded).resume()
        assertEquals(mapOf("status" to "success"), answers.single())
        assertTrue(web.get().isFinishing)
    }

    @Test
    fun cancelledAuthorizationIsAnsweredAsWebViewCanceled() {
        setUser("updateLogin")
        // The cancellation is AppAuth's user-cancelled exception turned into an intent and sent to
        // CancelActivity.
        val cancel = AuthorizationException.GeneralErrors.USER_CANCELED_AUTH_FLOW.toIntent()
        cancel.setClass(app, CancelActivity::class.java)
        val screen = Robolectric.buildActivity(CancelActivity::class.java, cancel).setup()
        // A cancellation answers a failure whose code is WEBVIEW_CANCELED, and the screen closes
        // itself.
        assertEquals("failure", answers.single()["status"])
        assertEquals(ErrorCode.WEBVIEW_CANCELED, answers.single()["code"])
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun idTokenAskedWhileACvsTokenRefreshRunsIsAnsweredWithTheIdToken() {
        // aud lists the configured clientId, and exp lies well past the current time, so the token
        // is not expired.
        val payload = """{"sub":"customer-1","aud":["client-1"],"iss":"https://idp-preprod.brand-p.example:443/am/oauth2","exp":2000000000}"""
        // Three dot-separated parts, the middle one being the payload above in unpadded base64url
        // as JWTs use; the other two parts are fixed strings.
        val idToken = "e30." + Base64.getUrlEncoder().withoutPadding().encodeToString(payload.toByteArray()) + ".sig"
        val idp = AuthorizationServiceConfiguration(Uri.parse("https://idp.example/authorize"), Uri.parse("https://idp.example/access_token"))
        val request = TokenRequest.Builder(idp, "client-1").setGrantType("refresh_token").setRefreshToken("rt-1").build()
        // A new CacheManager over the same application stores the AuthState where the library
        // later finds it; the access token stays valid for 3600_000 ms, one hour from now.
        CacheManager(app).authState = AuthState().apply {
            update(TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("at-1").setIdToken(idToken)
                .setRefreshToken("rt-1").setAccessTokenExpirationTime(System.currentTimeMillis() + 3600_000L).build(), null)
        }

        // The CVS refresh waits on the main looper, which this test does not run.
        PimsAuthentUI.get("pims.authentication.token", mapOf("type" to "cvs", "action" to "refresh")) { answers.add(it) }
        // Asked while the CVS refresh is still pending, the id token is answered on its own;
        // single then shows the refresh has not answered yet.
        PimsAuthentUI.get("pims.authentication.token", mapOf("type" to "idToken", "action" to "get")) { answers.add(it) }

        // The id token answer nests the token and its type under result.
        assertEquals(mapOf("token" to idToken, "type" to "idToken"), answers.single()["result"])
    }

    @Test
    fun parameterErrorsAreAnsweredAsFailures() {
        // Initializing again without clientId answers MISSING_PARAMS at once.
        PimsAuthentUI.initialize(
            mapOf("environment" to AuthentEnv.PROD, "brand" to AuthentBrand.DS, "configuration" to configuration - "clientId", "context" to app)
        ) { answers.add(it) }
        assertEquals(ErrorCode.MISSING_PARAMS, answers.removeAt(0)["code"])

        // An unknown action is refused with INVALID_PARAMS before anything is started, which the
        // null next started activity confirms.
        setUser("fly")
        assertEquals(ErrorCode.INVALID_PARAMS, answers.removeAt(0)["code"])
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
