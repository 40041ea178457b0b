package com.peldeto.mym.activity.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.obreno.pims.authentUI.activity.ResultActivity;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.gdpr.GDPRValidationActivity;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.openid.appauth.AuthorizationManagementActivity;
import net.openid.appauth.RedirectUriReceiverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in from the onboarding through the program's PIMS authentication: AppAuth's authorization
 * request goes out through the browser, the identity server (the test's server on 127.0.0.1:8080,
 * reached through {@link ShadowIdentityHost} for the token exchange) answers with a code, the
 * redirect comes back to the app, the code is exchanged and the back office gives the MyM token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowIdentityHost.class, instrumentedPackages = "net.openid.appauth.connectivity")
public class OnBoardingLoginTest {

    private static final String EMAIL = "jane.doe@example.com";
    /** The issuer the PIMS authentication accepts for the DS brand in production. */
    private static final String ISSUER = "https://idp.brand-d.example:443/am/oauth2";

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final Map<String, String> nonceOfCode = new ConcurrentHashMap<>();
    private MyMarqueApplication app;

    @Before
    public void setUp() throws Exception {
        server = BackOffice.bind();
        server.createContext("/", this::answer);
        server.start();
        app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        installBrowser();
        // The country screen's choice, as CultureConfigurationServiceDataSourceImpl saves it.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.onCultureSaved();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void signInFromTheOnboardingStoresTheTokensAndAsksANewDeviceToValidateTheTerms() throws Exception {
        signIn("secret");

        Intent next = started(GDPRValidationActivity.class.getName());
        assertTrue(next.getBooleanExtra("EXTRA_IS_USER_FROM_LOGIN_PAGE", false));
        // The terms screen opens with its acceptance box.
        assertNotNull(Robolectric.buildActivity(GDPRValidationActivity.class, next).setup().get().findViewById(R.id.checkbox));
        // The identity server's access token went to the back office, whose MyM token is kept.
        assertEquals("mym-at-code-1", app.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE)
                .getString("PREF_MYM_TOKEN", null));
    }

    @Test
    public void aRefusedSignInShowsTheErrorDialogAndStaysOnTheOnboarding() throws Exception {
        ActivityController<OnBoardingActivity> onboarding = signIn("wrong");

        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // The server's refusal has no message of its own: the dialog tells of an unexpected error.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Common_Error_0),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(onboarding.get().isFinishing());
        assertNull(app.getSharedPreferences("secure_preferences", Context.MODE_PRIVATE).getString("PREF_MYM_TOKEN", null));
    }

    /**
     * The user taps the sign-in button and types the password on the identity server's page: the
     * authorization page opens in the browser, the server's answer comes back to the app and the
     * result screen hands it to the PIMS authentication.
     */
    private ActivityController<OnBoardingActivity> signIn(String password) throws Exception {
        ActivityController<OnBoardingActivity> onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup();
        onboarding.get().findViewById(R.id.btnConnexion).performClick();

        ActivityController<AuthorizationManagementActivity> management = Robolectric.buildActivity(
                AuthorizationManagementActivity.class, started(AuthorizationManagementActivity.class.getName())).setup();
        Uri redirect = Uri.parse(browse(started(null).getData(), password));
        Intent back = new Intent(Intent.ACTION_VIEW, redirect).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(RedirectUriReceiverActivity.class.getName(),
                app.getPackageManager().resolveActivity(back, 0).activityInfo.name);
        Robolectric.buildActivity(RedirectUriReceiverActivity.class, back).setup();
        management.pause().newIntent(started(AuthorizationManagementActivity.class.getName())).resume();
        Robolectric.buildActivity(ResultActivity.class, started(ResultActivity.class.getName())).setup();
        return onboarding;
    }

    /** The next screen started of that class (null: the browser's page, which names no class). */
    private Intent started(String className) throws InterruptedException {
        List<Intent> others = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                String name = next.getComponent() == null ? null : next.getComponent().getClassName();
                if (className == null ? name == null : className.equals(name)) {
                    return next;
                }
                others.add(next);
            }
            Thread.sleep(100);
        }
        fail("not started: " + className + "; started: " + others + "; requests: " + requests);
        return null;
    }

    /** The browser: asks the identity server for the page and follows nothing. */
    private static String browse(Uri page, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:8080" + page.getEncodedPath()
                + "?" + page.getEncodedQuery() + "&username=" + Uri.encode(EMAIL) + "&password=" + password).openConnection();
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Uri uri = Uri.parse(exchange.getRequestURI().toString());
        requests.add(exchange.getRequestMethod() + " " + uri + " " + body + " " + exchange.getRequestHeaders().entrySet());
        String path = uri.getPath();
        int status = 404;
        String json = "{}";
        if (path.equals("/am/oauth2/authorize")) {
            String code = "code-" + requests.size();
            nonceOfCode.put(code, String.valueOf(uri.getQueryParameter("nonce")));
            String answer = "secret".equals(uri.getQueryParameter("password")) ? "code=" + code
                    : "error=access_denied&error_description=" + Uri.encode("Wrong password");
            exchange.getResponseHeaders().add("Location", uri.getQueryParameter("redirect_uri") + "?" + answer
                    + "&state=" + Uri.encode(uri.getQueryParameter("state")));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        } else if (path.equals("/am/oauth2/access_token")) {
            Uri form = Uri.parse("?" + body);
            String code = form.getQueryParameter("code");
            String basic = exchange.getRequestHeaders().getFirst("Authorization");
            String clientId = Uri.decode(new String(Base64.decode(basic.substring(6), Base64.DEFAULT), StandardCharsets.UTF_8).split(":")[0]);
            if (nonceOfCode.containsKey(code)) {
                long now = System.currentTimeMillis() / 1000;
                String payload = "{\"iss\":\"" + ISSUER + "\",\"sub\":\"customer-1\",\"aud\":[\"" + clientId + "\"],\"exp\":" + (now + 3600)
                        + ",\"iat\":" + now + ",\"nonce\":\"" + nonceOfCode.get(code) + "\",\"email\":\"" + EMAIL + "\"}";
                String idToken = base64("{\"alg\":\"none\"}") + "." + base64(payload) + ".sig";
                status = 200;
                json = "{\"access_token\":\"at-" + code + "\",\"refresh_token\":\"rt-" + code + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,\"scope\":\"openid profile email\",\"id_token\":\"" + idToken + "\"}";
            } else {
                status = 400;
                json = "{\"error\":\"invalid_grant\"}";
            }
        } else if (path.equals("/session/v2/accesstoken")) {
            String cvs = exchange.getRequestHeaders().getFirst("cvs-token");
            status = 200;
            json = "{\"success\":{\"mym_access_token\":\"mym-" + cvs + "\",\"cat_ticket\":\"cat-" + cvs + "\",\"site_code\":\""
                    + uri.getQueryParameter("site_code") + "\",\"language\":\"" + uri.getQueryParameter("language")
                    + "\",\"profil\":{\"email\":\"" + EMAIL + "\"}}}";
        }
        BackOffice.answer(exchange, status, json);
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    /** A browser on the device, for AppAuth to open the authorization page in. */
    private void installBrowser() {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        PackageInfo browser = new PackageInfo();
        browser.packageName = "org.example.browser";
        browser.versionName = "1";
        browser.signatures = new Signature[] {new Signature("0102")};
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        packages.installPackage(browser);
        ComponentName activity = new ComponentName(browser.packageName, "org.example.browser.Browser");
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        packages.addIntentFilterForActivity(activity, filter);
    }
}
