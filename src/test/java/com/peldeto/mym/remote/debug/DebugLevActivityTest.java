package com.peldeto.mym.remote.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.base.view.activities.TrustedPhoneStepActivityTest;
import com.obreno.pims.authentUI.storage.CacheManager;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.remote.debug.strongAuth.StrongAuthActivity;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.TokenRequest;
import net.openid.appauth.TokenResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The LEV debug screen (opened from the debug menu) for a session kept from an earlier start: it
 * reads the trusted phone number from the strong authentication server (test server on
 * 127.0.0.1:8080), hands it to the strong-auth debug screen, which asks that server for the SMS code
 * that certifies it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrustedPhoneStepActivityTest.ShadowStrongAuthHost.class, instrumentedPackages = "retrofit.client")
public class DebugLevActivityTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().replaceAll("^/+", "/");
            requests.add(exchange.getRequestMethod() + " " + path);
            if (path.equals("/trustedPhoneNumber")) {
                BackOffice.answer(exchange, 200, "{\"mobile_phone\":\"+33612345678\"}");
            } else if (path.equals("/trustedPhoneNumber/smsCode")) {
                BackOffice.answer(exchange, 200, "{}");
            } else {
                BackOffice.answer(exchange, 404, "{}");
            }
        });
        server.start();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        CacheManager identity = new CacheManager(app);
        identity.setEmail("jane.doe@example.com");
        identity.setCustomerId("customer-1");
        AuthorizationServiceConfiguration idp = new AuthorizationServiceConfiguration(
                Uri.parse("https://idp.example/authorize"), Uri.parse("https://idp.example/access_token"));
        TokenRequest request = new TokenRequest.Builder(idp, "client").setGrantType("refresh_token").setRefreshToken("rt-1").build();
        AuthState session = new AuthState();
        session.update(new TokenResponse.Builder(request).setTokenType("Bearer").setAccessToken("at-1").setIdToken("id-1")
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

    @Ignore("DebugLevActivity takes DebugLevActivityViewModel from Koin, which no module defines yet")
    @Test
    public void trustedPhoneGoesToTheStrongAuthScreenWhichAsksForItsSmsCode() {
        // The debug menu opens the screen with a plain intent.
        DebugLevActivity debug = Robolectric.buildActivity(DebugLevActivity.class, new Intent(app, DebugLevActivity.class)).setup().get();
        waitFor(() -> requests.contains("GET /trustedPhoneNumber"));
        shadowOf(Looper.getMainLooper()).idle();
        debug.findViewById(R.id.bt_trusted_phone).performClick();
        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(StrongAuthActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("+33612345678", next.getStringExtra("CreateTrustedPhone"));

        StrongAuthActivity strongAuth = Robolectric.buildActivity(StrongAuthActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText number = strongAuth.findViewById(R.id.edit_phone_number);
        assertEquals("+33612345678", number.getText().toString());
        strongAuth.findViewById(R.id.button_request_api_activation).performClick();
        waitFor(() -> requests.contains("POST /trustedPhoneNumber/smsCode"));
    }

    private void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(requests.toString(), condition.getAsBoolean());
    }
}
