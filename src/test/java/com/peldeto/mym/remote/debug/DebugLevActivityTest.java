package com.peldeto.mym.remote.debug;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.Button;
import android.widget.EditText;

import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.DebugActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.remote.debug.strongAuth.StrongAuthActivity;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/**
 * The LEV debug screen, opened from the debug menu (the drawer's debug item, hidden in this build, opens
 * DebugActivity by intent): it reads the user's trusted phone number from the strong authentication server
 * (the maker's servers' replacement) and hands it to the strong-auth screen; its delete button asks PIMS for
 * the id token and sends the typed number to the back office's trusted-phone deletion, which deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLevActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private MakerServers servers;
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        servers = BackOffice.servers();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.withCar(app, EMAIL, "VR7ABCDEF00000002");
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        // The session's id token as the identity server signs it (the deletion reads it).
        AuthorizationServiceConfiguration idp = new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.example/authorize"), Uri.parse("https://idp.example/access_token"));
        TokenRequest request = new TokenRequest.Builder(idp, "client").setGrantType("refresh_token").setRefreshToken("rt-1").build();
        AuthState session = new AuthState();
        session.update(new TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("at-1").setIdToken(idToken())
                .setRefreshToken("rt-1").setAccessTokenExpirationTime(System.currentTimeMillis() + 3600_000L).build(), null);
        new CacheManager(app).setAuthState(session);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void theTrustedNumberGoesToTheStrongAuthScreen() {
        DebugActivity menu = Robolectric.buildActivity(DebugActivity.class, new Intent(app, DebugActivity.class)).setup().get();
        menu.findViewById(R.id.btn_lev).performClick();
        Intent lev = shadowOf(menu).getNextStartedActivity();
        assertEquals(DebugLevActivity.class.getName(), lev.getComponent().getClassName());

        DebugLevActivity debug = Robolectric.buildActivity(DebugLevActivity.class, lev).setup().get();
        waitFor(() -> servers.requests.stream().anyMatch(r -> r.startsWith("GET /trustedPhoneNumber")), servers.requests::toString);
        // The create button opens the strong-auth screen with the number the server gave, once it came back.
        AtomicReference<Intent> strongAuth = new AtomicReference<>();
        waitFor(() -> {
            debug.findViewById(R.id.bt_trusted_phone).performClick();
            strongAuth.set(shadowOf(debug).getNextStartedActivity());
            return StrongAuthActivity.class.getName().equals(strongAuth.get().getComponent().getClassName())
                    && "+33612345678".equals(strongAuth.get().getStringExtra("CreateTrustedPhone"));
        }, servers.requests::toString);
        // which shows its trusted-phone form, the number ready to send
        StrongAuthActivity screen = Robolectric.buildActivity(StrongAuthActivity.class, strongAuth.get()).setup().get();
        assertEquals("Send Number", ((Button) screen.findViewById(R.id.button_request_api_activation)).getText().toString());
    }

    @Test
    public void theTrustedNumberIsDeletedWithTheIdToken() {
        DebugLevActivity debug = Robolectric.buildActivity(DebugLevActivity.class, new Intent(app, DebugLevActivity.class)).setup().get();
        ((EditText) debug.findViewById(R.id.edit_trusted_phone)).setText("+33612345678");
        debug.findViewById(R.id.bt_delete_trusted_phone).performClick();
        // The deletion waits for the id token that PIMS reads from the kept session, then goes to the back office.
        waitFor(() -> servers.store.user(EMAIL).get("trusted_phone").isJsonNull(), servers.requests::toString);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /user/trustedphone/delete")));
    }

    /** An id token as the identity server signs it for the app's client id (parameters.json), unsigned here. */
    private static String idToken() {
        long now = System.currentTimeMillis() / 1000;
        String payload = "{\"iss\":\"https://idp.brand-d.example:443/am/oauth2\",\"sub\":\"customer-1\",\"aud\":[\"mym-client\"],\"exp\":"
                + (now + 3600) + ",\"iat\":" + now + ",\"email\":\"jane.doe@example.com\"}";
        return base64("{\"alg\":\"none\"}") + "." + base64(payload) + ".sig";
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
