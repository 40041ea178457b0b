package com.peldeto.mym.remote.debug;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.DebugActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.remote.debug.strongAuth.StrongAuthActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

/**
 * The LEV debug screen, opened from the debug menu (the drawer's debug item, hidden in this build, opens
 * DebugActivity by intent): it reads the trusted phone number from the strong authentication server (test
 * server on 127.0.0.1:8080) and hands it to the strong-auth screen; its delete button asks PIMS for the id
 * token and sends the typed number to the back office's trusted-phone deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLevActivityTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            BackOffice.answer(exchange, path.equals("/trustedPhoneNumber") ? "{\"mobile_phone\":\"+33612345678\"}"
                    : path.endsWith("/user/trustedphone/delete") ? "{\"success\":true}" : null);
        });
        server.start();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        SignedIn.withCar(app, "jane.doe@example.com", "VR3UHZKXZLT000001");
        CacheManager identity = new CacheManager(app);
        identity.setEmail("jane.doe@example.com");
        identity.setCustomerId("customer-1");
        AuthorizationServiceConfiguration idp = new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.example/authorize"), Uri.parse("https://idp.example/access_token"));
        TokenRequest request = new TokenRequest.Builder(idp, "client").setGrantType("refresh_token").setRefreshToken("rt-1").build();
        AuthState session = new AuthState();
        session.update(new TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("at-1").setIdToken(idToken())
                .setRefreshToken("rt-1").setAccessTokenExpirationTime(System.currentTimeMillis() + 3600_000L).build(), null);
        identity.setAuthState(session);
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void theTrustedNumberGoesToTheStrongAuthScreen() {
        DebugActivity menu = Robolectric.buildActivity(DebugActivity.class, new Intent(app, DebugActivity.class)).setup().get();
        menu.findViewById(R.id.btn_lev).performClick();
        Intent lev = shadowOf(menu).getNextStartedActivity();
        assertEquals(DebugLevActivity.class.getName(), lev.getComponent().getClassName());

        DebugLevActivity debug = Robolectric.buildActivity(DebugLevActivity.class, lev).setup().get();
        waitFor(() -> requests.contains("GET /trustedPhoneNumber "), requests::toString);
        // The create button opens the strong-auth screen with the number the server gave, once it came back.
        waitFor(() -> {
            debug.findViewById(R.id.bt_trusted_phone).performClick();
            Intent next = shadowOf(debug).getNextStartedActivity();
            return StrongAuthActivity.class.getName().equals(next.getComponent().getClassName())
                    && "+33612345678".equals(next.getStringExtra("CreateTrustedPhone"));
        }, requests::toString);
    }

    @Test
    public void theTrustedNumberIsDeletedWithTheIdToken() {
        DebugLevActivity debug = Robolectric.buildActivity(DebugLevActivity.class, new Intent(app, DebugLevActivity.class)).setup().get();
        ((EditText) debug.findViewById(R.id.edit_trusted_phone)).setText("+33612345678");
        debug.findViewById(R.id.bt_delete_trusted_phone).performClick();
        // The deletion waits for the id token that PIMS reads from the kept session, then goes to the back office.
        waitFor(() -> requests.stream().anyMatch(r -> r.startsWith("POST /user/trustedphone/delete ") && r.contains("+33612345678")), requests::toString);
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
